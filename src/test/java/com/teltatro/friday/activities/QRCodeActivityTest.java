/*
 * Covers both places that open QRCodeActivity. From home's side menu it goes through the camera
 * permission request and hosts QrCodeWebFragment, which opens scanned pages in QRCodeWebActivity.
 * From the coupon screen it hosts QrCouponFragment, which registers codes and reports the outcome
 * in a dialog. Every test starts from a reset server with the demo member logged in. Scans are fed
 * through the fragment found in R.id.container, so that fragment must implement BarcodeCallback.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.MarketingQrCodeFragment;
import com.teltatro.friday.fragments.MyCouponFragmentTest;
import com.teltatro.friday.fragments.QrCodeWebFragment;
import com.teltatro.friday.fragments.QrCouponFragment;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * QR code scanning. The camera is a device: the test plays its part by handing a decoded result to
 * the scanning fragment's own barcode callback; the camera permission is answered as the system's
 * permission dialog answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; the per-test setup resets it and logs in.
        LocalServer.start();
    }

    @Before
    public void logIn() throws Exception {
        LocalServer.reset();
        // Logging the application context in makes both screens see a member, and the scanned page
        // URL carry that member's token.
        LocalServer.logIn(RuntimeEnvironment.getApplication(), "demo@friday.example", "demo1234");
    }

    @Test
    public void menuQrAsksForTheCameraAndOpensTheScannedPage() throws Exception {
        HomeActivity home = FridayMainActivityTest.launchHome().get();
        // Discards whatever start home recorded while launching, so later getNextStartedActivity
        // calls see only what the QR entry starts.
        shadowOf(home).getNextStartedActivity();

        // refused camera: a message, no scanner
        home.findViewById(R.id.layout_account_menu_qr_code).performClick();
        // On a denial the app shows the camera message, and assertNull confirms no scanner was
        // started.
        answerCameraRequest(home, PackageManager.PERMISSION_DENIED);
        assertEquals(home.getString(R.string.error_permission_denied_camera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.layout_account_menu_qr_code).performClick();
        // On the second tap the same request is granted, and the scanner activity is the next
        // start.
        answerCameraRequest(home, PackageManager.PERMISSION_GRANTED);
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(scanning(scanner) instanceof QrCodeWebFragment);

        // Scanning the coupon page URL makes the scanner start QRCodeWebActivity with that URL.
        scan(scanner, Constants.couponQrcodeUrl);
        Intent pageIntent = shadowOf(scanner).getNextStartedActivity();
        QRCodeWebActivity page = Robolectric.buildActivity(QRCodeWebActivity.class, pageIntent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MarketingQrCodeFragment);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constants.couponQrcodeUrl + "?"));
        // The page URL gains type, viewType=1 and the stored token, with the token as its last
        // parameter.
        assertTrue(url, url.contains("type=Android") && url.contains("viewType=1") && url.endsWith("&token="
                + AppPreferences.getTeltatroToken(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void couponQrRegistersAScannedCodeAndTellsWhatItCannotUse() throws Exception {
        // Granting the camera up front skips the request dialog, so the coupon button starts the
        // scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebActionActivity coupons = MyCouponFragmentTest.openMyCoupons();
        coupons.findViewById(R.id.text_my_coupon_qr_code).performClick();
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        assertTrue(scanning(scanner) instanceof QrCouponFragment);

        // Each scan raises a dialog whose OK must be tapped before the next scan is read. The
        // first two messages come from the server's answer, and a foreign URL gets the app's own
        // invalid message.
        scan(scanner, "OLD200");
        assertEquals("此優惠券已過期", confirmMessage(scanner));
        scan(scanner, "tech50");
        assertEquals("登錄成功", confirmMessage(scanner));
        scan(scanner, "http://other.example/promo");
        assertEquals(scanner.getString(R.string.custom_message_invalid_message), confirmMessage(scanner));
        // None of the three codes above may start an activity.
        assertNull(shadowOf(scanner).getNextStartedActivity());

        // a coupon page's code opens that page
        scan(scanner, Constants.couponQrcodeUrl);
        Intent pageIntent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QRCodeWebActivity.class.getName(), pageIntent.getComponent().getClassName());
        // The scanned URL travels to QRCodeWebActivity in the "CONTENT1" extra.
        assertEquals(Constants.couponQrcodeUrl, pageIntent.getStringExtra("CONTENT1"));
    }

    /** Answers the camera request the fragment made, as the system's permission dialog does. */
    private static void answerCameraRequest(FragmentActivity activity, int answer) {
        // The fragment's permission request is recorded as a started intent with this action; the
        // test checks that it asked for the camera first.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.CAMERA, names[0]);
        // Only a grant changes the permission state; a denial is reported through the result
        // alone.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The result carries the names and results extras the system uses, so the fragment's
        // permission callback receives this answer.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
    }

    private static BarcodeCallback scanning(QRCodeActivity scanner) {
        // Throws ClassCastException if the container's fragment does not implement
        // BarcodeCallback.
        return (BarcodeCallback) scanner.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void scan(QRCodeActivity scanner, String text) {
        // Only text and format are set: the raw bytes and result points are null, and so is the
        // source image, which the handlers here do not read.
        scanning(scanner).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    /** Waits for the message dialog, reads it and taps its OK, which lets the scanner read again. */
    private static String confirmMessage(QRCodeActivity scanner) throws Exception {
        // Both conditions are needed: the fragment tagged "DIALOG" can be added before its dialog
        // has been created.
        LocalServer.waitFor(() -> scanner.getSupportFragmentManager().findFragmentByTag("DIALOG") != null
                && ((DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("DIALOG")).getDialog() != null);
        DialogFragment dialog = (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("DIALOG");
        String message = ((TextView) dialog.getDialog().findViewById(R.id.text_dialog_common_message)).getText().toString();
        dialog.getDialog().findViewById(R.id.text_common_single_action).performClick();
        // Idles so the dismissal, and the scanner becoming ready again, run before the next scan.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
