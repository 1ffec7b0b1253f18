/*
 * Static help screen: onCreateView inflates the shared how-it-works layout, retitles it "Help &
 * FAQ", loads a bundled HTML page into its WebView and makes the back image pop the fragment back
 * stack.
 */
package app.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.cash.earn.money.R;

public final class HelpFragment extends Fragment {
    ImageView backButton;
    TextView titleView;
    WebView webView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.how_it_work_layout, null);
        titleView = rootView.findViewById(R.id.hw_it_wrk_titel);
        backButton = rootView.findViewById(R.id.img_back_btn);
        titleView.setText("Help & FAQ");
        webView = rootView.findViewById(R.id.webView_how_it_work);
        webView.loadUrl("file:///android_asset/other_problems.html");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
