/*
 * Relative API paths for agent type and agent detail requests.
 */
package com.valtatia.manager.me.bean

object MeInterface {
    val POST_MANAGER_TYPE = "api/getAgentType"
    //获取代理人详情
    val POST_MANAGER_INFO = "api/agentInfo"
}
