/*
 * Runs one pass through ChannelGame's channel calls on a Robolectric-built UnityPlayerActivity and
 * checks the exact lines ChannelGame prints to standard output. The Ali QR payment shows an alert
 * dialog whose message holds the QR text. The test dismisses it with the negative button and
 * drains the main looper before going on, so that order's finish line is printed in its place. The
 * order id is read back from that message so the expected output can include it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelGameTest {

    @Test
    public void theChannelSdkPaysAndUpgradesOnTheGamesActivity() {
        // Builds the activity and runs it through its whole start-up first, since every
        // ChannelGame call below runs against it.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush is on so each println reaches the buffer at once, before the output is
        // compared.
        System.setOut(new PrintStream(out, true));
        try {
            ChannelGame.loadConfig();
            ChannelGame.payAliQr(600);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String qrCode = String.valueOf(shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Clicking only posts the dialog's handling to the main looper; idling runs it now, so
            // the finish line comes before the Baidu bean payment's lines.
            shadowOf(Looper.getMainLooper()).idle();
            ChannelGame.payBaiduBeanVoucher(600);
            ChannelGame.closeResult();
            ChannelGame.tipDKUserToUpgrade("dk7", "Player7");
            ChannelGame.setCanSendSms(true);
            ChannelGame.fastUpgrade();
            ChannelGame.ok();

            // Takes the third colon-separated field of the QR text. For a text such as
            // "a:b:ID:600" that is "ID", and the price 600 is the last field.
            String orderId = qrCode.split(":")[2];
            assertTrue(qrCode, qrCode.endsWith(":600"));
            // Platform line separators are turned into "\n" so the comparison holds on any OS.
            assertEquals("ChannelGame loadConfig 0 null [[AliQrPay], [BaiduBean]]\n"
                    + "ChannelGame finish 1  " + orderId + "\n"
                    + "ChannelGame screen PayResultFlow fail unpaid \n"
                    + "ChannelGame finish 2 unpaid \n"
                    + "ChannelGame screen UserUpgradeViewController\n"
                    + "ChannelGame screen TipUpgradeDoneViewController dk7 Player7\n"
                    + "ChannelGame finish 0 登录成功 null\n", out.toString().replace(System.lineSeparator(), "\n"));
        } finally {
            // Restored in finally so a failed assertion does not leave System.out captured for
            // later tests.
            System.setOut(stdout);
        }
    }
}
