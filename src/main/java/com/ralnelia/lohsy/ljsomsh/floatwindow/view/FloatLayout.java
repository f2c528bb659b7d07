/*
 * Shows a floating button that the user can drag, and that opens a row of menu items when tapped.
 * The constructor builds the items from a comma-separated type list and from titles read through
 * HYCenter. The host must pass the window's LayoutParams to setParams before touch events arrive,
 * because dragging writes into that object and sends it back through
 * WindowManager.updateViewLayout. onTouchEvent tells a drag from a tap: a tap toggles expandMenu
 * and collapseMenu, and the side where the button was dropped decides which way the menu opens
 * next. After a collapse the view fades to 30% opacity unless it is reopened within three seconds.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.floatwindow.animation.FloatWindowMenuAnimation;
import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowListener;

public class FloatLayout extends FrameLayout {

    /**
     * These are keys for HYCenter.getValue. TYPES_KEY holds the item list, and each *_TITLE_KEY
     * holds the label for the type with the same letters, for example CS_TITLE_KEY for "cs".
     */
    public static String TYPES_KEY = "dalnelix_fw_types";
    public static String UC_TITLE_KEY = "dalnelix_fw_uc_btn_title";
    public static String CS_TITLE_KEY = "dalnelix_fw_cs_btn_title";
    public static String F_TITLE_KEY = "dalnelix_fw_f_btn_title";
    public static String A_TITLE_KEY = "dalnelix_fw_a_btn_title";
    public static String CA_TITLE_KEY = "dalnelix_fw_ca_btn_title";
    public static String SV_TITLE_KEY = "dalnelix_fw_sv_btn_title";

    private final ImageView floatButton;
    private LinearLayout menuLayout;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The menu starts out opening to the right. This changes only when a drag ends, and expandMenu
     * reads it to anchor the button and the menu.
     */
    private FloatWindowMenuAnimation.floatMenuOrientation menuOrientation;// 菜单弹出方向
    /**
     * The array starts empty, so when the types value is missing expandMenu sizes the menu for
     * zero items. The item click handlers index into this array.
     */
    private String[] itemTypes = {};// 存放显示的item类型

    /**
     * Only expandMenu and collapseMenu change this flag. While it is true, move events are
     * ignored, so the window cannot be dragged with the menu open, and a pending fade-out does
     * nothing.
     */
    private boolean isMenuExpanded;
    /**
     * The first move past the threshold sets this, and every up event clears it, so within one
     * gesture it separates a drag from a tap.
     */
    private boolean isDragging;
    /**
     * These are view-local coordinates. They are subtracted from raw screen coordinates so the
     * finger keeps the same offset inside the view while it moves.
     */
    private float downX, downY;// 按下时的坐标
    /**
     * Only the single-argument constructor assigns this. The snap and orientation tests in
     * onTouchEvent compare against half of it.
     */
    private int screenWidth;// 屏幕宽度
    private Context context;// 上下文
    private long lastDownTime;// 按下时间

    private long clickTime;// 抬起时间
    private boolean isClick;// 是否为单击

    private FloatWindowListener floatWindowListener;

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout, so findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.dalnelix_float_window_layout, this);

        floatButton = this.findViewById(R.id.id_dalnelix_floatwindow_btn);
        menuLayout = this.findViewById(R.id.id_dalnelix_floatwindow_menu);

        menuOrientation = FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationRiht;
        isMenuExpanded = false;
        isDragging = false;


        // The types come as a comma-separated list such as "uc,cs,a", and each entry becomes one
        // menu item in that order. If the value is missing or empty, itemTypes stays empty and no
        // items are added.
        String typesString = HYCenter.shared().getValue(TYPES_KEY);

        if (typesString == null || typesString.length() == 0) {
            HYLog.error("dalnelix: " + TYPES_KEY + " 设置错误");
            return;
        }
        itemTypes = typesString.split(",");
        for (int i = 0; i < itemTypes.length; ++i) {
            // The layout and view IDs are looked up by name in the app's own package each time the
            // loop runs.
            int itemLayoutId = this.context.getResources().getIdentifier("dalnelix_float_window_item_layout", "layout", this.context.getPackageName());
            // The item is inflated with no root, so it is not attached yet. addView at the end of
            // the loop puts it into the menu row.
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(itemLayoutId
                    , null);

            int itemImageViewId = this.context.getResources().getIdentifier("id_dalnelix_floatwindow_item_image", "id", this.context.getPackageName());
            int itemTitleViewId = this.context.getResources().getIdentifier("id_dalnelix_floatwindow_item_tittle", "id", this.context.getPackageName());

            String type = itemTypes[i];

            // This stays 0 for any type the switch does not list, so such an item gets none of
            // these icons.
            int imageResId = 0;

            switch (type) {
                case "uc":
                    //用户中心
                    imageResId = R.drawable.dalnelix_fw_user_center;
                    break;
                case "cs":
                    //客服
                    imageResId = R.drawable.dalnelix_fw_kefu_image;
                    break;
                case "f":
                    //facebook
                    imageResId = R.drawable.dalnelix_fw_facebook_image;
                    break;
                case "a":
                    //公告
                    imageResId = R.drawable.dalnelix_fw_gonggao_iamge;
                    break;
                case "ca":
                    //活动
                    imageResId = R.drawable.dalnelix_fw_huodong_image;
                    break;
                case "sv":
                    imageResId = R.drawable.dalnelix_fw_chuzhi_image;
                    break;

            }

            ((ImageView) itemLayout.findViewById(itemImageViewId)).setImageResource(imageResId);
            ((TextView) itemLayout.findViewById(itemTitleViewId)).setText(getTypeText(type));
            // This is a copy made on each pass, because the loop counter i is not effectively
            // final and the anonymous listener cannot capture it.
            int itemIndex = i;


            // A tap on an item first gives the listener its index and type string, then runs
            // checkItemType. Last, it collapses the menu if it is open, which also starts the
            // fade-out timer.
            itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i("floatwindow", "点击了第 " + itemIndex + " 个按钮");
                    if (floatWindowListener != null) {
                        floatWindowListener.onItemSelected(itemIndex, type);
                    }

                    checkItemType(itemIndex);

                    if (isMenuExpanded) {
                        collapseMenu();
                    }

                }
            });

            menuLayout.addView(itemLayout);
        }

        // The item views were added after the button, so this raises the button above them in the
        // FrameLayout's drawing order.
        floatButton.bringToFront();

    }

    /**
     * This constructor runs the two-argument constructor first, so windowManager is already set
     * when the screen is measured here. On KitKat and later, getRealSize gives the full display
     * size, system bars included.
     */
    public FloatLayout(Context context) {
        this(context, null);
        this.context = context;

        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(screenSize);
        } else {
            display.getSize(screenSize);
        }

        screenWidth = screenSize.x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {// 处理Touch事件，用于移动快捷窗口

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();

                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    int x = (int) event.getRawX();

                    // Example: with screenWidth 1080 the half is 540. A release at rawX 700 makes
                    // the menu open left and puts x at 1080 minus the view width. A release at
                    // exactly 540 fails the first test, so the menu opens right, and it also fails
                    // the second test, so the button still snaps to the right edge.
                    if (x > screenWidth / 2) {// 悬浮窗在右半边，菜单向左弹出
                        menuOrientation = FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationLeft;
                    } else {
                        menuOrientation = FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationRiht;
                    }
                    if (x < screenWidth / 2) {// 靠左侧
                        x = 0;
                    } else {// 靠右侧
                        x = screenWidth - getWidth();
                    }
                    layoutParams.x = x;
                    // The vertical drop position is kept, offset by the press point so the view
                    // does not jump under the finger.
                    layoutParams.y = (int) (rawY - downY);
                    windowManager.updateViewLayout(this, layoutParams);

                } else {

                    clickTime = System.currentTimeMillis();

                    // The time is measured from the down event. A 600 ms press counts as a long
                    // press and leaves the menu as it was.
                    if (clickTime - lastDownTime > 500) {// 按下超过500毫秒不算单击
                        isClick = false;
                    } else
                        isClick = true;

                    if (isClick) {

                        if (isMenuExpanded) {
                            collapseMenu();
                        } else {
                            expandMenu();
                        }
                    }

                }
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMenuExpanded) {
                    return true;
                }

                float x = event.getX();
                float y = event.getY();
                // Both axes must move more than 3 px. A move of 20 px across and 2 px down does
                // not drag the window, and neither does a purely vertical move.
                if (Math.abs(downX - x) > 3 && Math.abs(downY - y) > 3) {
                    // rawX - downX places the window's left edge so that the finger stays at the
                    // same point inside the view.
                    layoutParams.x = (int) (rawX - downX);
                    layoutParams.y = (int) (rawY - downY);
                    windowManager.updateViewLayout(this, layoutParams);
                    isDragging = true;
                    return false;
                }
        }
        // Every event returns true here, the down event included. That is what makes the framework
        // send the later move and up events of the gesture to this view. Only a drag step returns
        // false.
        return true;
    }

    public void setDragFlagViewText(int id) {
    }

    public void setDragFlagViewVisibility(int visibility) {
    }

    public void setFloatWindowListener(FloatWindowListener listener) {
        floatWindowListener = listener;
    }

    /**
     * This must be the same params object the view was added to the window with, set before any
     * drag or drop, because onTouchEvent writes x and y into it.
     */
    public void setParams(WindowManager.LayoutParams params) {// 设置LayoutParams
        layoutParams = params;
    }

    private void expandMenu() {// 展开菜单
        // When HYCenter reports the floating window as expanded for this context, nothing changes
        // and neither listener callback runs.
        if (HYCenter.shared().floatWindowExpanded(context)) {
            return;
        } else {
            if (floatWindowListener != null) {
                floatWindowListener.onMenuWillExpand();
            }
        }


        // Restores the full opacity that an earlier fade-out may have lowered.
        setAlpha(1);
        // Copies of the current params are changed and then applied, so the views' own params
        // objects are not edited in place.
        FrameLayout.LayoutParams params = new LayoutParams(floatButton.getLayoutParams());
        FrameLayout.LayoutParams paramsMenu = new LayoutParams(menuLayout.getLayoutParams());
        float density = context.getResources().getDisplayMetrics().density;

        // When the menu opens left, the button is pinned to the right edge and the menu keeps a 45
        // dp right margin for it. Opening right mirrors this. The menu is 37 dp wide per item:
        // with density 2 and three items it is ceil(2*3*37) = 222 px, and the margin is ceil(2*45)
        // = 90 px.
        if (FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationLeft.equals(menuOrientation)) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            paramsMenu.rightMargin = (int) Math.ceil(45.0 * density);

            paramsMenu.width = (int) Math.ceil((double) density * itemTypes.length * 37.0);
            paramsMenu.leftMargin = 0;
        } else if (FloatWindowMenuAnimation.floatMenuOrientation.floatMenuOrientationRiht.equals(menuOrientation)) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
            paramsMenu.leftMargin = (int) Math.ceil(45.0 * density);

            paramsMenu.width = (int) Math.ceil((double) density * itemTypes.length * 37.0);
            paramsMenu.rightMargin = 0;
        }

        floatButton.setLayoutParams(params);
        menuLayout.setLayoutParams(paramsMenu);
        menuLayout.setVisibility(View.VISIBLE);
        floatButton.bringToFront();

        isMenuExpanded = true;
        if (floatWindowListener != null) {
            floatWindowListener.onMenuExpanded();
        }


    }

    /**
     * Unlike expandMenu, this runs whether or not the menu is open. The listener is told before
     * and after the menu is hidden, and then a fade-out is scheduled.
     */
    private void collapseMenu() {// 关闭菜单
        if (null != floatWindowListener) {
            floatWindowListener.onMenuWillCollapse();
        }


        menuLayout.setVisibility(View.GONE);
        isMenuExpanded = false;

        if (null != floatWindowListener) {
            floatWindowListener.onMenuCollapsed();
        }

        scheduleFadeOut();

    }

    // 定义透明度变化时间
    private void scheduleFadeOut() {
        // A no-argument Handler binds to the calling thread's looper. Posts from earlier collapses
        // are not removed, so after several quick collapses an older post can fade the view less
        // than three seconds after the last one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 菜单未展开时变为半透明
                if (!isMenuExpanded) {
                    setAlpha(0.3f);
                }
            }
        }, 3000);  // 3秒后变化透明度
    }

    /**
     * The index comes from an item's click listener, so it is always within itemTypes.
     */
    private void checkItemType(int itemIndex) {

        switch (itemTypes[itemIndex]) {
            case "uc":
                //用户中心
                break;
            case "cs":
                //客服
                break;
            case "f":
                //facebook
                break;
            case "a":
                //公告
                break;
            case "ca":
                //活动
                break;
            case "sv":
                break;
        }

    }

    /**
     * Returns an empty string for a type that is not listed. For a known type it returns whatever
     * HYCenter.getValue gives for that type's key.
     */
    private String getTypeText(String type) {
        HYCenter mgr = HYCenter.shared();
        String title = "";
        switch (type) {
            case "uc":
                //用户中心
                title = mgr.getValue(UC_TITLE_KEY);
                break;
            case "cs":
                //客服
                title = mgr.getValue(CS_TITLE_KEY);
                break;
            case "f":
                //facebook
                title = mgr.getValue(F_TITLE_KEY);
                break;
            case "a":
                //公告
                title = mgr.getValue(A_TITLE_KEY);
                break;
            case "ca":
                //活动
                title = mgr.getValue(CA_TITLE_KEY);
                break;
            case "sv":
                title = mgr.getValue(SV_TITLE_KEY);
                break;
        }

        return title;

    }

}
