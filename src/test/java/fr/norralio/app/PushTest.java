/*
 * Feeds hand-built RemoteMessages to FirebaseService.onMessageReceived and checks the single
 * notification it posts. The checks cover its title, the "message" extra of its tap intent, and
 * what NavigationActivity does when started with that intent. A data "id" opens PostActivity on
 * that post. A "flash" entry instead selects page 1 of the pager and starts nothing. String keys
 * in the notification resolve to app strings, with arguments filled in, and an unknown key leaves
 * the literal title.
 */
package fr.norralio.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import fr.norralio.app.notifications.FirebaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification whose tap opens the post or the flash tab. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application gives both the notification manager and the app strings the assertions
     * compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void tapOpensThePostOrTheFlashTabAndKeysResolveToStrings() throws Exception {
        // Data id "103" must arrive at PostActivity as the int 103.
        Notification post = push(Collections.singletonMap("id", "103"),
                new RemoteMessage.Notification("Canicule", null, null, "Un record de chaleur", null, null));
        assertEquals("Canicule", post.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // getSavedIntent recovers the intent wrapped in the PendingIntent, so the tap can be
        // replayed into a real activity build.
        Intent tap = shadowOf(post.contentIntent).getSavedIntent();
        assertEquals("Un record de chaleur", tap.getStringExtra("message"));
        // setup runs the activity through create, start and resume, which is where it acts on the
        // tap's extras.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, tap).setup().get();
        Intent opened = shadowOf(nav).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(103, opened.getIntExtra(PostActivity.Companion.getPOST_ID_EXTRA(), -1));

        // Worked example: the title key app_name resolves to R.string.app_name, and the key
        // time_post with arguments 5 and "minutes" gives "il y a 5 minutes".
        Notification flash = push(Collections.singletonMap("flash", "true"),
                new RemoteMessage.Notification(null, "app_name", null, null, "time_post", new String[]{"5", "minutes"}));
        assertEquals(app.getString(R.string.app_name), flash.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent flashTap = shadowOf(flash.contentIntent).getSavedIntent();
        assertEquals("il y a 5 minutes", flashTap.getStringExtra("message"));
        NavigationActivity flashNav = Robolectric.buildActivity(NavigationActivity.class, flashTap).setup().get();
        assertEquals(1, ((ViewPager) flashNav.findViewById(R.id._viewpager)).getCurrentItem());
        // A flash tap only switches the tab; no other activity is started.
        assertNull(shadowOf(flashNav).getNextStartedActivity());

        // A key that names no string keeps the literal title.
        Notification unknown = push(Collections.emptyMap(), new RemoteMessage.Notification("Alerte", "cle_inconnue", null, "Texte", null, null));
        assertEquals("Alerte", unknown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Delivers one message to the service and returns the one notification it shows. */
    private Notification push(Map<String, String> data, RemoteMessage.Notification notification) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications makes the single-notification check apply to this message
        // alone.
        manager.cancelAll();
        // A fresh service is built and created for each message.
        Robolectric.buildService(FirebaseService.class).create().get().onMessageReceived(new RemoteMessage(data, notification));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
