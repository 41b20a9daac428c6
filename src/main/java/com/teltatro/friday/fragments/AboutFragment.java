/*
 * Fills the About screen's upper, middle and bottom text sections from string resources and wires
 * the header icons and two social-link images. onCreateView inflates the layout and then calls
 * initViews, loadData and initData in that order. Views must be looked up before loadData writes
 * text into them, and initData reads rootView, which is set just before. The menu icon goes
 * through a private listener to MainController, search and cart share the inherited
 * iconClickListener, and the Facebook and YouTube images route to this fragment's own onClick.
 * Every onResume reports the screen view.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.GAUtil;

public class AboutFragment extends CartIconFragment implements
        OnClickListener {

    /**
     * Used only on the menu icon; any other id falls through the switch and does nothing.
     */
    private OnClickListener menuClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }

        private void handleClick(int id) {
            switch (id) {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;
            }
        }
    };

    private View rootView;
    private ImageView backButton,
            menuButton,
            searchButton;
    private ImageView logoView;
    private TextView titleView;

    private LinearLayout upperContentLayout, middleContentLayout, bottomContentLayout;

    /**
     * Joins every entry of the bottom-contents array with newlines and no trailing separator, so
     * ["A","B","C"] gives "A\nB\nC". The array needs at least one entry, because the last element
     * is read at index contents.length - 1.
     */
    private StringBuilder buildBottomContents(StringBuilder sb) {
        String sepBar = "\n";
        String[] contents = getResources().getStringArray(R.array.custom_text_about_bottom_contents);
        for (int i = 0;i<contents.length - 1;i++) {
            sb.append(contents[i]);
            sb.append(sepBar);
        }
        sb.append(contents[contents.length - 1]);
        return sb;
    }

    /**
     * Clears the shared builder first so the previous section's text is not carried over, then
     * builds "title\ncontent".
     */
    private StringBuilder buildBottomContent2(StringBuilder sb) {
        sb.setLength(0);
        String title2 = getString(R.string.custom_text_about_bottom_title2);
        String content2 = getString(R.string.custom_text_about_bottom_content2);
        sb.append(title2).append("\n").append(content2);
        return sb;
    }

    /**
     * Same shape as section two, built from the third title and content strings.
     */
    private StringBuilder buildBottomContent3(StringBuilder sb) {
        sb.setLength(0);
        String title3 = getString(R.string.custom_text_about_bottom_title3);
        String content3 = getString(R.string.custom_text_about_bottom_content3);
        sb.append(title3).append("\n").append(content3);
        return sb;
    }


    /**
     * A single builder serves all three sections. The first build appends to the fresh builder,
     * and the later builds reset it before writing.
     */
    private void bindBottomContents(LinearLayout layout) {
        TextView txtBottomContent1 = (TextView) layout.findViewById(R.id.text_bottom_content1);
        TextView txtBottomContent2 = (TextView) layout.findViewById(R.id.text_bottom_content2);
        TextView txtBottomContent3 = (TextView) layout.findViewById(R.id.text_bottom_content3);
        StringBuilder sb = new StringBuilder();
        txtBottomContent1.setText(buildBottomContents(sb));
        txtBottomContent2.setText(buildBottomContent2(sb));
        txtBottomContent3.setText(buildBottomContent3(sb));
        sb.setLength(0);
    }

    /**
     * Child i of the layout takes titles[i] and contents[i]. Both arrays need at least as many
     * entries as the layout has children, and any extra entries are ignored.
     */
    private void bindMiddleContents(LinearLayout layout) {
        String[] titles = getResources().getStringArray(R.array.custom_text_about_middle_titles);
        String[] contents = getResources().getStringArray(R.array.custom_text_about_middle_contents);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View ll = layout.getChildAt(i);
            TextView txtTitle = (TextView) ll.findViewById(R.id.text_about_middle_title);
            TextView txtContent = (TextView) ll.findViewById(R.id.text_about_middle_content);
            txtTitle.setText(titles[i]);
            txtContent.setText(contents[i]);
        }
    }

    /**
     * Child i of the layout takes contents[i], so the array must be at least as long as the child
     * count.
     */
    private void bindUpperContents(LinearLayout layout) {
        String[] contents = getResources().getStringArray(R.array.custom_text_about_upper_contents);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View ll = layout.getChildAt(i);
            TextView txtContent = (TextView) ll.findViewById(R.id.text_content_description);
            txtContent.setText(contents[i]);
        }
    }

    /**
     * Handles the two social images registered in initData. The chosen URL string resource is
     * parsed and sent as an ACTION_VIEW intent, and the system picks the app that opens it.
     */
    @Override
    public void onClick(View v) {
        String url = null;
        switch (v.getId()) {
            case R.id.imgv_about_facebook:
                url = getString(R.string.custom_text_about_facebook_url);
                break;
            case R.id.imgv_about_youtube:
                url = getString(R.string.custom_text_about_youtube_url);
                break;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * cartIcon is a field inherited from CartIconFragment. It is assigned here because initData
     * attaches the shared icon listener to it.
     */
    @Override
    protected void initViews(View view) {
        menuButton = (ImageView) view.findViewById(R.id.imgv_menu);
        backButton = (ImageView) view.findViewById(R.id.imgv_back);
        logoView = (ImageView) view.findViewById(R.id.img_friday_logo);
        titleView = (TextView) view.findViewById(R.id.text_title_name);
        searchButton = (ImageView) view.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) view.findViewById(R.id.imgv_cart);
        upperContentLayout = (LinearLayout) view.findViewById(R.id.layout_about_upper_content);
        middleContentLayout = (LinearLayout) view.findViewById(R.id.layout_about_middle_content);
        bottomContentLayout = (LinearLayout) view.findViewById(R.id.layout_about_bottom_content);
    }

    /**
     * Relies on rootView, which onCreateView assigns before calling this method.
     */
    @Override
    protected void initData() {
        menuButton.setOnClickListener(menuClickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.imgv_about_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.imgv_about_youtube).setOnClickListener(this);
    }

    /**
     * The header shows menu, logo and search, and hides the back arrow and the text title. The
     * three sections are then filled from resources.
     */
    @Override
    protected void loadData() {
        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        setTitle(R.string.custom_action_menu_option_friday);
        bindUpperContents(upperContentLayout);
        bindMiddleContents(middleContentLayout);
        bindBottomContents(bottomContentLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        initViews(rootView);
        loadData();
        initData();
        return rootView;
    }

    @Override
    public void trackScreenView() {
        GAUtil.trackAbout();
    }

    /**
     * Reports the screen on every resume, so returning to this fragment counts as another view.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackScreenView();
    }
}
