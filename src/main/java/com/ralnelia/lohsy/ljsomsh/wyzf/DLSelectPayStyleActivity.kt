/*
 * Shows a grid of third-party payment options for one product. onCreate wires the close button and
 * requires the "productID" extra. Without that extra it returns early, leaving the screen with
 * only the close button working. It keeps the optional price extras, splits the comma-separated
 * options config into entries for PayStyleAdapter, and reveals a description and a discount panel
 * when their config flags equal "Y".
 */
package com.ralnelia.lohsy.ljsomsh.wyzf

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnelia.lohsy.ljsomsh.CommonUtil
import com.ralnelia.lohsy.ljsomsh.HYCenter
import com.ralnelia.lohsy.ljsomsh.HYLog
import com.ralnelia.lohsy.ljsomsh.R

class DLSelectPayStyleActivity : Activity() {
    private var gridView: GridView? = null
    private var adapter: PayStyleAdapter? = null
    private var productId: String? = null
    private var originPrice: String? = null
    private var discountPrice: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalnelix_activity_d_l_select_pay_style)
        val closeBtn = findViewById<Button>(R.id.dalnelix_select_pay_activity_close_btn)
        closeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // The local name shadows the field; the field is filled only when the extra is present.
        val productId = intent.getStringExtra("productID")
        if(productId != null){
            this.productId = productId
        } else{
            HYLog.error("DLSelectPayStyleActivity productID == null")
            return
        }
        val origin = intent.getStringExtra("origin")
        if(origin != null){
            originPrice = origin
        }
        val discount = intent.getStringExtra("discount")
        if(discount != null){
            discountPrice = discount
        }
        val title = intent.getStringExtra("title")
        if(title != null){
            val titleLabel = findViewById<TextView>(R.id.dalnelix_select_pay_activity_title)
            titleLabel.setText(title)
        }
        val center = HYCenter.shared()
        // The !! throws if this config value is absent. Splitting "a,b" gives two entries; spaces
        // are kept, so "a, b" yields " b".
        val options = center.getValue("dalnelix_gppackage_thirdpay_options")!!
        // The cast throws if HYCenter has no plugin registered under this package's Plugin class
        // name.
        val plugin = center.getPlugin(Plugin::class.java.name) as Plugin
        val sel_pay_styles = options.split(",").toTypedArray()
        adapter = PayStyleAdapter(this, sel_pay_styles, plugin, null)
        gridView = findViewById<GridView>(R.id.dalnelix_select_pay_gridview)
        gridView!!.setAdapter(adapter)
        val enable_des = center.getValue(
                "dalnelix_gppackage_thirdpay_content_des_enable")
        // Only the exact string "Y" enables this; any other value, or null, leaves the description
        // hidden.
        if ("Y" == enable_des) {
            showContentDes()
        }
        val enable_discount = center.getValue("dalnelix_gppackage_thirdpay_discount_enable")
        if ("Y" == enable_discount) {
            showDiscount()
        }
    }

    private fun showContentDes() {
        val text = findViewById<TextView>(
                R.id.dalnelix_select_pay_activty_content_des)
        text.setText(
                HYCenter.shared().getValue("dalnelix_gppackage_thirdpay_content_des_text"))
        text.setVisibility(View.VISIBLE)
    }

    /**
     * Each label is a string-resource prefix plus a price from the intent. If that extra was
     * absent, Kotlin string concatenation appends the text "null". The title label and the origin
     * label both use originPrice.
     */
    private fun showDiscount() {
        val panel = findViewById<RelativeLayout>(
                R.id.dalnelix_select_pay_activity_discount_view)
        panel.setVisibility(View.VISIBLE)
        var desc = CommonUtil.getStringRes(applicationContext,
                "dalnelix_platform_str_select_pay_style_discount_view_title_pre")
        val origin_price_label = findViewById<TextView>(
                R.id.dalnelix_select_pay_price_title)
        origin_price_label.setText(desc + originPrice)
        desc = CommonUtil.getStringRes(applicationContext,
                "dalnelix_platform_str_select_pay_style_discount_view_discount_type")
        val discount_type_label = findViewById<TextView>(
                R.id.dalnelix_select_dicount_iocon_des)
        discount_type_label.setText(desc)
        val discount_type = HYCenter.shared().getValue(
                "dalnelix_gppackage_thirdpay_discount_type")
        // The icon keeps its layout default unless a discount type is configured.
        if (discount_type != null) {
            val icon = findViewById<ImageView>(
                    R.id.dalnelix_select_dicount_iocon)
            icon.setImageResource(PayStyleAdapter.getButtonBackground(discount_type))
        }
        desc = CommonUtil.getStringRes(applicationContext,
                "dalnelix_platform_str_select_pay_style_discount_view_origin_price_pre")
        val origin_label = findViewById<TextView>(
                R.id.dalnelix_select_pay_origin_price_label)
        origin_label.setText(desc + originPrice)
        desc = CommonUtil.getStringRes(applicationContext,
                "dalnelix_platform_str_select_pay_style_discount_view_discount_price_pre")
        val discount_price_label = findViewById<TextView>(
                R.id.dalnelix_select_pay_dicount_price_label)
        discount_price_label.setText(desc + discountPrice)
    }
}
