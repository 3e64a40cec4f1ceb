package promo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.util.NativeAdStore;

/**
 * The gift box's dialog on the main screen: shows the native ad the main screen preloaded
 * (NativeAdStore), with a close button that calls the listener given.
 */
public class PromoDialog extends Dialog {

    public PromoDialog(Context context, int themeResId, View.OnClickListener closeListener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_promo_ad);
        findViewById(R.id.promo_close).setOnClickListener(closeListener);
        NativeAd ad = NativeAdStore.get().nativeAd;
        NativeAdView adView = (NativeAdView) findViewById(R.id.promo_ad_view);
        TextView headline = (TextView) findViewById(R.id.promo_headline);
        TextView body = (TextView) findViewById(R.id.promo_body);
        Button action = (Button) findViewById(R.id.promo_action);
        if (ad != null) {
            headline.setText(ad.getHeadline());
            body.setText(ad.getBody());
            action.setText(ad.getCallToAction());
            adView.setHeadlineView(headline);
            adView.setBodyView(body);
            adView.setCallToActionView(action);
            adView.setNativeAd(ad);
        } else {
            action.setVisibility(View.GONE);
        }
    }
}
