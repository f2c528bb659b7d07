/*
 * Shows the saved users kept by the Plugin singleton, reading count and items from it on each
 * call. Tapping a row's text reports a selection to the optional listener. Tapping the row's
 * delete button goes through onClick, which removes that user, saves the list, refreshes the rows
 * and then reports the deletion. A row's icon depends on the account kind: guest, quick account
 * bound to Facebook or Google, or a regular account.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;

public class LoggedUsersAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used only in onClick, as the context for persisting the user list after a deletion.
     */
    private Context mContext;

    /**
     * May be null; every callback is checked before use.
     */
    private UserActionListener mListener;

    /**
     * Selection and deletion callbacks both receive the row position and the user object that row
     * showed.
     */
    public interface UserActionListener {
        void selectItem(int position, HYUser user);
        void deletedItem(int position, HYUser user);
    }

    public LoggedUsersAdapter(ListView listview, UserActionListener listener, Context context) {
        super();

        mListener = listener;
        mContext = context;
    }

    @Override
    public int getCount() {
        return Plugin.getInstance().getUserCount();
    }

    @Override
    public Object getItem(int position) {
        return Plugin.getInstance().getUserAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The user's ID string is parsed as a long, so a non-numeric ID throws
        // NumberFormatException.
        return Long.parseLong(Plugin.getInstance().getUserAt(position).getID());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        Context context = parent.getContext();

        if(itemView == null) {
            // Inflated with a null parent, so the XML root's layout params are not applied.
            itemView = LayoutInflater.from(context).inflate(R.layout.dalnelix_login_form_logged_users_listview_cell_layout, null);
        }

        final HYUser user = (HYUser) getItem(position);

        TextView textView = (TextView) itemView.findViewById(R.id.dalnelix_login_form_logged_users_listview_cell_textview);
        textView.setText(CommonUtil.getAccountDisplayName(context, user));
        // A new listener is set on every bind, so the captured position and user always match the
        // row currently shown, even in a recycled view.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.selectItem(position, user);
                }
            }
        });

        ImageView tipImageView = (ImageView) itemView.findViewById (R.id.dalnelix_login_form_logged_users_listview_cell_tip_image);
        // Icon choice: a guest gets the avatar; a quick account gets the Facebook tip if bound,
        // otherwise the Google tip if it is a Google account; any other account gets the avatar.
        if (user.isGuestAccount()) {
            tipImageView.setImageResource(R.drawable.dalnelix_login_form_logged_user_avatar);

        } else {
            if (user.isQuickAccount()) {
                if (user.isFacebookBound()) {
                    tipImageView.setImageResource(R.drawable.dalnelix_login_form_facebook_tip);
                } else if (user.isGoogleAccount()) {
                    tipImageView.setImageResource(R.drawable.dalnelix_login_form_google_tip);
                }
            } else {
                tipImageView.setImageResource(R.drawable.dalnelix_login_form_logged_user_avatar);
            }
        }

        ImageButton deleteButton = (ImageButton) itemView.findViewById(R.id.dalnelix_login_form_logged_users_listview_cell_delete_user);
        // The position is stored as the tag so that this single shared listener can tell which
        // row's button was tapped.
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(this);

        return itemView;
    }

    @Override
    public void onClick(View view) {

        // The tag set in getView is read back through toString and parsed to an int.
        int deletePosition = Integer.parseInt(view.getTag().toString());
        HYUser user = (HYUser) getItem(deletePosition);

        //do delete user.
        Plugin plugin = Plugin.getInstance();
        // Order matters: remove, then persist, then refresh, then notify. The listener gets the
        // user captured before removal, while deletePosition now holds the next user in the list.
        plugin.removeUser(user.getID());

        plugin.saveUsers(mContext);

        //reload userlist.
        notifyDataSetChanged();

        if (mListener != null) {
            mListener.deletedItem(deletePosition, user);
        }
    }
}
