/*
 * Shows the other party of a booking that still awaits confirmation (avatar, name, level and
 * sport) and lets the user open a chat with that person. onCreate takes a BookOrderDetail from the
 * fragment arguments. initView binds the views and fills them only when that detail is present. A
 * tap on the consult view starts ChatActivity with the same person's identity and display data.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.CircleImageView;

public class CoachTeamOrderWaitAffirmFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView avatarIV;
    private TextView nameTV;
    private TextView sportTV;
    private TextView levelTV;


    /**
     * Key under which the caller must store a Serializable BookOrderDetail in the fragment
     * arguments.
     */
    public static String DETAIL = "detail";

    private BookOrderDetail detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set before onCreate runs. If the key is absent, detail stays null, and
        // initView then leaves the views empty.
        detail = (BookOrderDetail) bundle.getSerializable(DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.order_coach_team_wait_affirm, container, false);
        return view;
    }


    @Override
    public void initView(View view) {
        avatarIV = (CircleImageView) view.findViewById(R.id.coach_avatar);
        nameTV = (TextView) view.findViewById(R.id.coach_name);
        sportTV = (TextView) view.findViewById(R.id.sport);
        levelTV = (TextView) view.findViewById(R.id.coach_level);

        view.findViewById(R.id.consult).setOnClickListener(this);

        if (detail != null) {
            // The image loader runs only for a non-empty avatar URL; otherwise the layout's
            // default image stays in place.
            if (!StringUtils.isEmpty(detail.getUser_avatar()))
                LoadImageUtil.displayImage(detail.getUser_avatar(), avatarIV, Options.getListOptionsAvatar());
            nameTV.setText(detail.getUser_name());
            levelTV.setText(detail.getUser_level());
            sportTV.setText(detail.getSport_name());
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.consult:
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // Chat identifies the peer by the booking user's phone number, sent under
                // "userId". This path needs detail to be non-null.
                intent.putExtra("userId", detail.getBook_user_telphone());
                intent.putExtra("user_avatar", detail.getUser_avatar());
                intent.putExtra("user_name", detail.getUser_name());
                startActivity(intent);
                // Makes the chat screen slide in from the right, replacing the default transition.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }
}
