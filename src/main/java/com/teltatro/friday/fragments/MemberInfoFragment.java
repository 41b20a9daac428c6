/*
 * Shows the logged-in member's profile as six labelled rows (member id, name, address, email,
 * mobile, id number) and offers a logout action. Views are looked up, labelled and wired when the
 * view is created, while the member data is requested from CallbackRegistry on every resume. The
 * result comes back through onMemberLoaded and is written to the rows through a MemberInfoHolder,
 * which turns missing data into empty strings and masks the address and id number. The progress
 * overlay is shown and hidden through the ProfileListener callbacks, which this fragment registers
 * as the token listener in initData and unregisters in onPause.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.LogoutCallback;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.StringMasker;
import com.teltatro.friday.utils.UiUtils;

import java.util.List;

public class MemberInfoFragment extends CartIconFragment implements CallbackRegistry.ProfileListener, CallbackRegistry.GetMemberCallback{

    private ImageView menuButton;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView logoView;
    private TextView titleView;
    private ViewGroup progressParent;
    private ViewGroup contentParent;
    private TextView memberIdText;
    private TextView nameText;
    private TextView addressText;
    private TextView emailText;
    private TextView mobileText;
    private TextView idNumberText;
    private TextView logoutButton;

    /**
     * Created once in onCreate and reused for every load, so it always holds the last non-null
     * member handed to bindMember.
     */
    private MemberInfoHolder holder;

    /**
     * Row titles in the same order as the rows inside contentParent; loadData pairs the child at
     * position i with labelIds[i], so reordering either the layout or this array mislabels the
     * rows.
     */
    private final int[] labelIds = { R.string.custom_text_member_info_member_id,
                                     R.string.custom_text_member_info_name,
                                     R.string.custom_text_member_info_address,
                                     R.string.custom_text_member_info_email,
                                     R.string.custom_text_member_info_mobile,
                                     R.string.custom_text_member_info_id };


    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            handleClick(id);
        }

        private void handleClick(int id)
        {
            switch (id)
            {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;
                case R.id.text_member_info_logout:
                    // Logout only registers logoutCallback with this activity's
                    // ActivityResultRouter and records the analytics event;
                    // MainController.onLogout and the success toast run later, when something
                    // calls the callback's onComplete.
                    ActivityResultRouter.getInstance(getActivity()).setLogoutCallback(logoutCallback);
                    GAUtil.trackLogout();

                    break;

                default:
                    break;
            }
        }
    };

    private LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onComplete() {
            // MainController.onLogout runs before the toast, and both use getActivity(), so the
            // callback expects the fragment to still be attached when it completes.
            MainController.getInstance().onLogout(getActivity());

            UiUtils.showToast(getActivity(), FridayApplication.getAppResources().getString(R.string.custom_text_test_logout_success));
        }
    };

    /**
     * Stores the member in the holder first and then reads every row back through the holder, so
     * each row receives either the holder's formatted or masked value or an empty string, never
     * raw GetMember fields.
     */
    private void bindMember(GetMember member)
    {
        holder.setMember(member);

        memberIdText.setText(holder.getMemberId());
        nameText.setText(holder.getName());
        addressText.setText(holder.getAddress());
        emailText.setText(holder.getEmail());
        mobileText.setText(holder.getMobile());
        idNumberText.setText(holder.getIdNumber());
    }

    private void createHolder()
    {
        holder = new MemberInfoHolder();
    }

    @Override
    public void trackScreenView() {
        GAUtil.trackMemberInfo();
    }

    @Override
    protected void initViews(View rootView) {
        menuButton = (ImageView) rootView.findViewById(R.id.imgv_menu);
        backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
        logoView = (ImageView) rootView.findViewById(R.id.img_friday_logo);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);
        searchButton = (ImageView) rootView.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);

        progressParent = (ViewGroup) rootView.findViewById(R.id.layout_progress_bar_parent);
        contentParent = (ViewGroup) rootView.findViewById(R.id.layout_member_info_content_parent_container);

        memberIdText = (TextView) rootView.findViewById(R.id.layout_member_info_member_id)
                                           .findViewById(R.id.text_member_info_content);

        nameText = (TextView) rootView.findViewById(R.id.layout_member_info_name)
                                       .findViewById(R.id.text_member_info_content);

        addressText = (TextView) rootView.findViewById(R.id.layout_member_info_address)
                                         .findViewById(R.id.text_member_info_content);

        emailText = (TextView) rootView.findViewById(R.id.layout_member_info_email)
                                        .findViewById(R.id.text_member_info_content);

        mobileText = (TextView) rootView.findViewById(R.id.layout_member_info_mobile)
                                         .findViewById(R.id.text_member_info_content);

        idNumberText = (TextView) rootView.findViewById(R.id.layout_member_info_id)
                                           .findViewById(R.id.text_member_info_content);

        logoutButton = (TextView) rootView.findViewById(R.id.text_member_info_logout);
    }

    @Override
    protected void initData() {
        menuButton.setOnClickListener(buttonClickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        logoutButton.setOnClickListener(buttonClickListener);

        // Registers this fragment for onProfileLoaded and onFinish, which toggle progressParent;
        // onPause clears the registration.
        CallbackRegistry.getInstance().setTokenListener(this);
    }

    @Override
    protected void loadData() {
        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.custom_text_member_info_title));

        cartIcon.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.INVISIBLE);

        progressParent.setVisibility(View.GONE);

        // label each info row with its title
        View temp;
        TextView typeHolder;
        // Expects contentParent to have no more children than labelIds has entries (six), and each
        // child must contain a text_member_info_title view.
        for(int index = 0; index < contentParent.getChildCount(); index ++)
        {
            temp = contentParent.getChildAt(index);
            typeHolder = (TextView) temp.findViewById(R.id.text_member_info_title);
            typeHolder.setText(labelIds[index]);
        }
    }

    @Override
    public void onProfileLoaded() {
        // Shows the progress overlay, which loadData hid when the view was built; onFinish hides
        // it again.
        progressParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        progressParent.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is built here rather than in onCreateView, so it exists before any member
        // callback and survives view recreation.
        createHolder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_member_info, container, false);

        // Views must be looked up before loadData sets their visibility and labels, and before
        // initData attaches the listeners.
        initViews(root);
        loadData();
        initData();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        CallbackRegistry.getInstance().clearTokenListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the member data is requested again each time the screen comes
        // back to the front; a logged-out user is sent home instead.
        if (isLoggedIn())
        {
            CallbackRegistry.getInstance().getMemberInfo(getContext(), this, true);
        }
        else
        {
            openHome();
        }
    }

    @Override
    public void onMemberLoaded(GetMember member) {
        // A null member leaves the rows as they were and skips the screen-view tracking, so
        // tracking fires only after a successful bind.
        if(member != null)
        {
            bindMember(member);
            trackScreenView();
        }
    }

    /**
     * Null-safe view model over one GetMember: each getter returns "" when no member is set.
     */
    private class MemberInfoHolder
    {
        private GetMember member;

        String getMemberId()
        {
            if(member == null)
            {
                return "";
            }
            return member.getMemberId();
        }

        void setMember(GetMember member)
        {
            this.member = member;
        }

        String getName()
        {
            if(member == null)
            {
                return "";
            }
            return member.getName();
        }

        String getAddress()
        {
            String result = "";
            if(member  != null)
            {
                GetMember.Address address = member.getAddress();
                if(address != null)
                {
                    String rawAddress = address.getAddress();
                    String maskedRawAddress = TextUtils.isEmpty(rawAddress) ? "" :
                            StringMasker.maskString(1, rawAddress);

                    // Joins county, area and the masked street part with no separators, e.g.
                    // county "X", area "Y" and a non-empty address give "XY" plus the masked text;
                    // an empty or null street part adds nothing.
                    result = address.getCounty() + address.getArea() + maskedRawAddress;
                }
            }

            return result;
        }

        String getEmail()
        {
            String result = "";
            if(member != null)
            {
                List<GetMember.Email> emails = member.getEmail();
                if(emails != null)
                {
                    // Only the first email is shown; a null or empty list yields "".
                    if(emails.size() > 0)
                    {
                        GetMember.Email email = emails.get(0);
                        result = email.getEmail();
                    }
                }
            }
            return result;
        }

        String getMobile()
        {
            String result = "";

            if(member != null)
            {
                List<GetMember.Mobile> mobiles = member.getMobile();
                if(mobiles != null)
                {
                    if(mobiles.size() > 0)
                    {
                        GetMember.Mobile mobile = mobiles.get(0);
                        result = mobile.getMobile();
                    }
                }
            }
            return result;
        }

        String getIdNumber()
        {
            String result = "";
            if(member != null)
            {
                String rawId = member.getIdNumbers();
                // A null or empty id number gives "", otherwise the value is passed through
                // StringMasker.maskString before display.
                String maskedId = TextUtils.isEmpty(rawId) ? "" :
                        StringMasker.maskString(0, rawId);
                result = maskedId;
            }

            return result;
        }
    }
}
