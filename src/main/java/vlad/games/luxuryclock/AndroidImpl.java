/*
 * Bridges the game's platform requests to the Android launcher activity, keeping a launcher
 * reference from construction plus a context, game and reusable Toast that arrive later through
 * init. Brightness, toast and resource-name lookups check that context before acting, so init has
 * to run before they do anything. Brightness requests are remembered locally and only applied to
 * the screen when writing system settings is allowed. Ad and analytics calls are forwarded to
 * containers owned by the launcher and do nothing when those are absent. Every toast method
 * funnels into one helper that posts work to the UI thread and reuses a single Toast instance.
 */
package vlad.games.luxuryclock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import vlad.games.vlibs.debugandroid.DebugAndroid;
import vlad.games.vlibs.myandroid.MyAndroid;

/**
 * интерфейс класса АндроидЛаунчера
 */

class AndroidImpl implements AndroidInterface {
    private final static String TAG = "--DEBUG-- AndrImpl";
    private final DebugAndroid debug;

    private final AndroidLauncher androidApp;
    private final MyAndroid myAndroid;

    /**
     * Last brightness requested through setBrightness, starting at 48; it is recorded even when
     * the screen itself is not changed.
     */
    private int brightnessInner;
    /**
     * Changed only through setWatchingCharge, which also notifies the launcher.
     */
    private boolean watchingCharge;
    private LuxuryClockGame game;
    /**
     * Null until init runs; brightness, toast and resource-name helpers test it before use.
     */
    private Context context;
    /**
     * One Toast is reused for every message, with its text and duration replaced before each show.
     */
    private Toast toast;

    AndroidImpl(AndroidLauncher androidApp)
    {
        this.debug = new DebugAndroid(false, TAG);
        this.myAndroid = new MyAndroid(false);
        debug.write("AndroidImpl()");

        this.androidApp = androidApp;
        brightnessInner = 48;
        watchingCharge = false;
        game = null;
        context = null;
        toast = null;
    }

    /**
     * функция инициализации
     */
    void init(Context context, LuxuryClockGame game)
    {
        debug.write("init(Context ctx)");

        this.context = context;
        this.game = game;
        // This initial text is never shown as is, because toastMakeText sets the text before every
        // show.
        this.toast = Toast.makeText(this.context, "123", Toast.LENGTH_SHORT);
        myAndroid.init(androidApp, context);
    }


    /**
     * проигрывание зарядки экрана (специально или просто экран заряжен)
     */
    @Override
    public boolean isWatchingCharge() {
        return this.watchingCharge;
    }
    @Override
    public void setWatchingCharge(boolean watchingCharge){
        this.watchingCharge = watchingCharge;
        // The flag is set before the launcher is notified, so watchCharge sees the new value if it
        // reads it back through isWatchingCharge.
        if (this.androidApp != null)
            this.androidApp.watchCharge();
    }
    @Override
    public int getBrightnessInner(){
        return this.brightnessInner;
    }
    @Override
    public void setBrightness (int brightness, boolean askPermission){
        // Before init nothing happens at all, not even the update of brightnessInner.
        if (context == null)
            return;

        // Stored ahead of the permission check, so getBrightnessInner reports the requested value
        // even when the screen was left unchanged, for example with no permission and
        // askPermission false.
        this.brightnessInner = brightness;
        // From Android 6.0 (API 23), writing system settings needs the user to grant this app the
        // right; on older versions the brightness is applied directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context))
                this.androidApp.setBrightness(brightness, false);
            else if (askPermission) {
                // Opens the system screen where the user can allow this package to modify
                // settings; the brightness is not applied now, so the caller has to call again
                // after permission is granted.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Needed because the context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        else
            this.androidApp.setBrightness(brightness, false);
    }

    /**
     * получить текущую яркость телефона
     */
    @Override
    public int getBrightness ()
    {
        // Stays 0 when the system has no brightness setting, so callers cannot tell that case from
        // a real zero.
        int result = 0;
        try {
            result = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) { }
        return result;
    }


    /**
     * оболочка для вывода тостов с текстом
     */
    private void toastMakeText (final int resid, final int duration)
    {
        // The message is silently dropped if init has not run or there is no launcher.
        if (this.androidApp != null && this.toast != null && this.context != null) {
            // Toast work is posted to the UI thread, so this helper can be called from any thread.
            this.androidApp.runOnUiThread(
                    () -> {
                        toast.setDuration(duration);
                        toast.setText(resid);
                        toast.show();
                    }
            );
        }
    }

    //quit app
    @Override
    public void quitApp(){
        debug.write("quitApp()");
        if (this.androidApp != null)
            this.androidApp.quitApp();
    }

    /**
     * возвращает переменную текста R
     * @param name - имя переменной
     * @return - число, соответствующее этой переменной или -1, если контекст не задан
     */
    private int getRStringId (String name)
    {
        // getIdentifier returns 0 when no string resource with that name exists in this package.
        if (this.context != null)
            return this.context.getResources().getIdentifier(name, "string",
                    this.context.getPackageName());
        else
            return -1;
    }

    //------------------------------------------------------------------
    //******************** функции для рекламы и аналитики **************
    //------------------------------------------------------------------

    @Override
    public void prepareBanner()
    {
        debug.write("prepareBanner()");
        // Every ad call is a no-op when the launcher has no matching container; banners and
        // interstitials use separate containers.
        if (this.androidApp != null && this.androidApp.getAdsContainer() != null)
            this.androidApp.getAdsContainer().prepare();
    }

    @Override
    public void prepareInterstitial()
    {
        debug.write("prepareInterstitial()");
        if (this.androidApp != null && this.androidApp.getAdsContainerInter() != null)
            this.androidApp.getAdsContainerInter().prepare();
    }

    @Override
    public void showBanner()
    {
        debug.write("showBanner()");
        if (this.androidApp != null && this.androidApp.getAdsContainer() != null)
            this.androidApp.getAdsContainer().show();
    }

    @Override
    public void hideBanner()
    {
        debug.write("hideBanner()");
        if (this.androidApp != null && this.androidApp.getAdsContainer() != null)
            this.androidApp.getAdsContainer().hide();
    }

    @Override
    public void showInterstitial()
    {
        debug.write("showInterstitial()");
        if (this.androidApp != null && this.androidApp.getAdsContainerInter() != null)
            this.androidApp.getAdsContainerInter().show();
    }

    @Override
    public void sendEventQueue(String event, String param)
    {
        // The event name is passed twice, as both the first and second argument; for example
        // sendEventQueue(EVENT_SCREEN, "menu") forwards ("A_screen", "A_screen", "menu").
        if (this.androidApp != null && this.androidApp.getAnalytics() != null)
            this.androidApp.getAnalytics().sendEventQueue(event, event, param);
    }


    @Override
    public boolean isEnglish(){
        debug.write("isEnglish()");
        // The language choice comes from MyAndroid, which init sets up with the launcher and
        // context.
        return myAndroid.isEnglish();
    }

    //-------------------------------------------------------------------------------
    //********************************** функции тостов *****************************
    //-------------------------------------------------------------------------------

    @Override
    public void toastEconomyModeOn() {
        // Each toast method below passes one fixed string resource with the short duration to
        // toastMakeText, so all of them depend on init in the same way.
        toastMakeText(R.string.economy_mode_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastMoveAnimationOff(){
        toastMakeText(R.string.move_animation_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastWatchingChargeOn(){
        toastMakeText(R.string.watch_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastWatchingChargeOff(){
        toastMakeText(R.string.watch_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSmoothOff(){
        toastMakeText(R.string.smooth_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSmoothOn(){
        toastMakeText(R.string.smooth_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSmoothSecondOn(){
        toastMakeText(R.string.smoothsec_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSmoothSecondOff(){
        toastMakeText(R.string.smoothsec_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEnglishOn(){
        toastMakeText(R.string.english_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEnglishOff(){
        toastMakeText(R.string.english_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSoundOn(){
        toastMakeText(R.string.voice_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSoundOff(){
        toastMakeText(R.string.voice_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastStopwatch(){
        toastMakeText(R.string.stopwatch, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastVoice(String name){
        // The resource is looked up by name at runtime, so it must match a string resource name
        // exactly.
        toastMakeText(getRStringId(name), Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectRain(){
        toastMakeText(R.string.effect_rain, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectBloom(){
        toastMakeText(R.string.effect_bloom, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectFire(){
        toastMakeText(R.string.effect_fire, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectHsv(){
        toastMakeText(R.string.effect_hsv, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectInvert(){
        toastMakeText(R.string.effect_invert, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectSepia(){
        toastMakeText(R.string.effect_sepia, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectGrayscale(){
        toastMakeText(R.string.effect_grayscale, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEffectAnimation(){
        toastMakeText(R.string.effect_animation, Toast.LENGTH_SHORT);
    }
}
