package com.e.applibrary.bean

object MeInterface {

    /**
     * request:{
     *     "pwd": 123456,
     *     "name": "代理商"
     *
     * }
     */
    val POST_REGISTER_AGENT = "api/regAgent"

    /**
     * 用户注册
     * request:{
     *     "pwd": 123456,
     *     "name": "用户姓名"
     * }
     */
    val POST_REGISTER_NORMAL = "api/regNomal"

    /**
     * 安装商注册
     * request:{
     *     "pwd": 123456,
     *     "name": "安装商姓名"
     * }
     * response:Response
     */
    val POST_REGISTER_WORKER = "api/regInstall"

    /**
     * 登录请求
     * request:{
     * username:String
     * pwd:String
     * }
     * response:Response<{
     * token:String
     * }>
     */
    val POST_LOGIN = "api/login"

    /**
     * token验证以及重新获取
     * request:null
     * response:Response<{msg:String
     * token:String}>
     */
    val POST_TOKEN_VERIFY = "api/app_token"

    /**
     * 获取用户信息
     * request{
     * user_id:int
     * }
     * reponse:{
     * Response<{
     * name:String
     * mobile:String
     * car:String
     * bol:String
     * avatar:String
     * street:String
     * }>
     * }
     */
    val POST_USER_INFO = "api/nomalInfo"

    /**
     * 获取代理人信息
     * request:{
     * agent_id:int
     * }
     * response:Response<{name:String
     *      mobile:String
     *      bond:String
     *      street:String}>
     */
    val POST_AGENT_INFO = "api/agentInfo"

    /**
     * 修改用户照片
     * request:{
     * user_id:int
     * avatar_id:int
     * }
     * response:Response
     */
    val POST_PHOTO_CHANGE = "api/setAvatar"

    /**
     * 安装商信息
     * request:{
     * worker_id:int
     * }
     * response:Response<{
     *     name:String
     *     mobile:String
     *     bol:String
     *     avatar:String
     * }>
     */
    val POST_WORKER_INFO = "api/installInfo"

    /**
     * 代理商批次
     * request:{agentBatch:int}
     * response:Response
     */
    val POST_AGENT_TYPE = "api/getAgentType"

    /**
     * 用户修改密码请求
     * request:{
     * mobile:String
     * password:String
     * newPassword:String
     * }
     * response:Response
     */
    val POST_PASS_CHANGE = "api/changePwd"
}
