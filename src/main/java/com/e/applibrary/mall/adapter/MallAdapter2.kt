/*
 * Builds a mall page from two groups in one multi-type recycler adapter. A header group shows a
 * banner carousel with a page indicator, and a body group lists mall entries. The groups are added
 * header first in init. setBannerData turns entries into image-and-link pairs for one header item,
 * and setMallData adds each entry as a body row.
 */
package com.e.applibrary.mall.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.e.applibrary.mall.bean.ResponseBanner
import com.e.applibrary.widget.Banner
import com.valtatia.applibrary.R
import com.melrono.adapter.MultiTypeAdapter
import com.melrono.base.CommonViewHolder
import com.melrono.widget.Indicator

class MallAdapter2(context: Context):MultiTypeAdapter(context) {

    private val mHeadGroup=HeadGroup()
    private val mBodyGroup=BodyGroup()

    init {
        addGroup(mHeadGroup)
        addGroup(mBodyGroup)
    }

    class HeadGroup:RecyclerGroup<List<Pair<String, String>>>(){

        override fun getLayoutId() = R.layout.header_index

        override fun binding(positionOfRecyclerView: Int, positionOfGroup: Int, data: List<Pair<String, String>>, holder: CommonViewHolder) {
            val banner = holder.getView<Banner>(R.id.banner)
            val indicator = holder.getView<Indicator>(R.id.indicator)
            indicator.selectPaint=indicator.resources.getColor(R.color.grey_900)
            indicator.unSelectPaint= Color.WHITE
            indicator.scale=0.7f
            // Binding can run again on a recycled holder, so old listeners are cleared first;
            // otherwise each bind would add another listener updating an earlier indicator.
            banner.clearOnPageChangeListeners()
            banner.addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    indicator.currentItem=position
                }
            })
            indicator.itemCount=data.size
            banner.data=data
            // Moves to item 1, without animating, only when there are at least two images. With
            // one image or none, the banner keeps its default item.
            if(data.size>1)
                banner.setCurrentItem(1,false)
        }

    }

    class BodyGroup:RecyclerGroup<ResponseBanner>(){

        override fun getLayoutId()=R.layout.item_mall

        override fun binding(positionOfRecyclerView: Int, positionOfGroup: Int, data: ResponseBanner, holder: CommonViewHolder) {
            holder.let {
                it.setText(R.id.text,data.name)
                Glide.with(it.convertView.context).load(data.image).into(it.getView<ImageView>(R.id.cover))
            }
        }

    }

    fun setBannerData(data:List<ResponseBanner>?){
        // Each pair holds the banner's image and its link. A null list still adds an empty list to
        // the header group.
        ArrayList<Pair<String, String>>().let {
            data?.forEach { b ->
                it.add(Pair(b.image,b.url))
            }
            mHeadGroup.addData(it)
        }
    }

    fun setMallData(data:List<ResponseBanner>){
        // Each entry is added separately, so the body gets one row per entry, and an empty list
        // adds nothing.
        data.forEach { mBodyGroup.addData(it) }
    }

}
