/*
 * Shows a dialog with one image button for each billing channel registered in the shared HYCenter,
 * stacked down the screen. Tapping a button makes that channel's Billing the current one and
 * purchases the first product whose type string equals the channel's type string, using the
 * context and params passed in. The constructor reads three entries from the param map into
 * fields, and the click handlers use them later. The close button, the back key and a started
 * purchase all dismiss the hosting activity.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralnelia.lohsy.ljsomsh.Billing;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.MOBillingType;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class PaymentListForm extends ActivityDialog implements HYConstants
{
    Activity mContext;
    HYProduct[] mProducts;
    HashMap<String, String> mParams;
    public PaymentListForm(final HYActivity activity, HashMap<String, Object> param)
    {
        super(activity);

        final Context context = getContext();
        setContentView(R.layout.dalnelix_form_paymentlist);

        // The map values are cast without checks, and "arg.product" and "arg.params" must both be
        // present, because the log call below calls toString on them and a null would throw
        // NullPointerException.
        mContext = (Activity) param.get("arg.context");
        mProducts = (HYProduct[]) param.get("arg.product");
        mParams = (HashMap<String, String>) param.get("arg.params");

        HYLog.info("mProducts==================================", mProducts.toString(),mParams.toString());


        HashMap<MOBillingType, Billing> mBillings;
        // Every Billing registered in HYCenter gets a button, whatever products were passed in;
        // whether a product matches is checked only on click.
        mBillings = HYCenter.shared().getBillings();


        ImageButton close = (ImageButton) findViewById(R.id.dalnelix_id_close);
        close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onClose();
            }
        });


        HYLog.info("PaymentListForm.<ApplicationInit>: package - " + context.getPackageName());


        int index = 0;



        RelativeLayout paymentchannel  = (RelativeLayout) findViewById(R.id.dalnelix_id_payment_channel);

        // HashMap gives no defined iteration order, so the order of channels on screen can change;
        // index only sets each button's vertical slot.
        for (HashMap.Entry<MOBillingType, Billing> entry : mBillings.entrySet())
        {
            MOBillingType key = entry.getKey();
            HYLog.info("key==================================" + key+":"+key.getMOBillingType());

            paymentchannel.addView(createPayment(activity,key,index));

            index ++;
        }

    }


    /**
     * Builds one channel button, centered horizontally, whose top margin grows with index so that
     * buttons stack down the RelativeLayout without overlapping.
     */
    private ImageButton createPayment(final HYActivity activity, final MOBillingType billingType, int index)
    {

        // The top margin is 10 + 70 × index dp converted to pixels: index 0 gives 10 dp, index 2
        // gives 150 dp, so each slot is 70 dp tall.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F+70F*index,activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) height;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ImageButton ib = new ImageButton(activity);
        ib.setBackgroundColor(CommonUtil.getColorRes(activity, "dalnelix_platform_color_0"));
        // The drawable name is "dalnelix_payment_" plus the channel's type string.
        ib.setBackgroundResource(CommonUtil.getDrawableId(activity, "dalnelix_payment_"+billingType.getMOBillingType()));
        ib.setLayoutParams(layoutParams);
        ib.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HYCenter center = HYCenter.shared();
                // The Billing is looked up again at click time; if it is no longer registered, the
                // click only logs and the dialog stays open.
                Billing billing = center.getBilling(billingType);
                if (null != billing)
                {
                    center.setBilling(billing);

                    boolean okay= false;

                    int len = mProducts.length;
                    // The first product whose type matches wins, and break stops the scan, so
                    // later products of the same type are never bought.
                    for (int i = 0; i < len; i++)
                    {
                        HYProduct item = mProducts[i];
                        if(billingType.getMOBillingType().equals(item.getType()))
                        {
                            okay= true;
                            center.purchaseProduct(mContext,item,mParams);
                            break;
                        }
                    }

                    // If no product matched, an error alert is shown and the dialog stays open; it
                    // is dismissed only after purchaseProduct was called.
                    if (!okay) {
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_args_error");
                    }
                    else
                    {
                        onClose();
                    }



                }

                HYLog.info("key==================================" + billingType + ":" + billingType.getMOBillingType());

            }
        });

        return ib;

    }


    /**
     * Dismisses the whole hosting HYActivity rather than stepping back to a previous form.
     */
    private void onClose()
    {
        getActivity().dismiss();
    }

    /**
     * The back key closes the dialog like the close button does, instead of going back through the
     * activity's states.
     */
    @Override
    public void onBackPressed()
    {
        onClose();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        HYLog.info("LoginForm.onStop");
    }

}
