package br.com.sytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import br.com.fenlerel.storage.persistence.dao.DaoManager;
import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.fenlerel.storage.vo.Station;
import br.com.sytelix.business.OccurrenceBO;
import br.com.sytelix.business.UserBO;
import br.com.sytelix.business.types.PlaceType;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.presentation.adapter.DenounceItem;
import br.com.sytelix.stub.BackendStub;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The host's part for every test: Robolectric is the phone (it has created AppApplication), the
 * backend stand-in runs on this machine, the device has an ANDROID_ID. Static state that outlives
 * one app (singletons, the loaders' running flags) is reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PHONE = "5511912345678";
    protected static final String EMAIL = "rider@sample.example";
    /** Categories of stubs/data.json: one answered in a chat, one automatically. */
    protected static final long CHAT_CATEGORY = 11;
    protected static final long AUTOMATIC_CATEGORY = 10;

    protected Application app;
    protected BackendStub backend;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c7d9b3f4e21");
        backend = new BackendStub(BackendStub.PORT, "stubs/data.json");
    }

    @After
    public void stopHost() throws Exception {
        backend.stop();
        DaoManager.getInstance(app).getDaoSession().getDatabase().close();
        setStatic(Picasso.class, "singleton", null);
        setStatic(DaoManager.class, "mInstance", null);
        for (String loader : new String[]{"CategoryList", "LineList", "StationList", "OccurrenceMessageFinish",
                "OccurrenceMessageList", "OccurrenceRegister", "UserRegisterCheck", "UserRegister"}) {
            setStatic(Class.forName("br.com.sytelix.controller.loader." + loader + "Loader"), "mIsRunningRequest", false);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A user who registered, typed the mailed code and accepted the terms, as after Login and Terms. */
    protected void loggedIn() throws Exception {
        new UserBO().register(PHONE, EMAIL);
        new UserBO().checkCode(PHONE, EMAIL, backend.outbox.get(EMAIL));
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_TERMS_ACEPTED, true);
    }

    /** A report at station Tucuruvi, line Azul, made by the app's own OccurrenceBO. */
    protected static Occurrence report(long category) throws Exception {
        DenounceItem item = new DenounceItem();
        item.category = new WsCategory();
        item.category.setId(category);
        item.category.setName("Categoria " + category);
        item.placeType = PlaceType.AT_STATION;
        item.line = new Line();
        item.line.setId(1L);
        item.station = new Station(101L);
        item.details = "Estação Tucuruvi da linha Azul";
        item.observation = "";
        item.train = "";
        return new OccurrenceBO().createOccurrence(item);
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next screen, checks which it is and opens it, as Android would. */
    protected <A extends Activity> A follow(Class<A> screen) throws InterruptedException {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    protected static MaterialDialog dialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    protected static String dialogText() {
        return dialog().getContentView().getText().toString();
    }

    protected static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
