/*
 * Receives an ActualitatDetall through its arguments and, in onCreateView, builds a bare WebView
 * for it. Create it through newInstance, because onCreateView reads the detail back from the
 * arguments bundle.
 */
package garvoria.cat.politicat.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import garvoria.cat.politicat.model.ActualitatDetall;

/**
 * Shows a post's detail in a web view: its link when it has one, else its content as HTML, else
 * its file.
 */
public class ActualitatWebViewDetallFragment extends Fragment {

    private static final String DETALL = "detall";

    public static ActualitatWebViewDetallFragment newInstance(ActualitatDetall detall) {
        ActualitatWebViewDetallFragment fragment = new ActualitatWebViewDetallFragment();
        Bundle args = new Bundle();
        // Keeping the detail in the arguments rather than a field lets the system rebuild the
        // fragment with it after recreation.
        args.putSerializable(DETALL, detall);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActualitatDetall detall = (ActualitatDetall) getArguments().getSerializable(DETALL);
        WebView webView = new WebView(getActivity());
        // Comparing with an empty string works because ActualitatDetall fills its fields with
        // optString, which gives an empty string for absent keys. The order of the checks gives
        // the link priority over the content, and the content over the file.
        if (!"".equals(detall.getEnllac())) {
            webView.loadUrl(detall.getEnllac());
        } else if (!"".equals(detall.getPost_content())) {
            // The HTML is rendered inline from the string, with empty base and history URLs.
            webView.loadDataWithBaseURL("", detall.getPost_content(), "text/html", "UTF-8", "");
        } else {
            webView.loadUrl(detall.getArxiu());
        }
        return webView;
    }
}
