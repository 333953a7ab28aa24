package vlad.games.luxuryclock;

/**
 * интерфейс класса АндроидЛаунчера
 */
interface AndroidInterface {
    /**
     * Event names for sendEventQueue.
     */
    String EVENT_ACTION = "A_action";
    String EVENT_SCREEN = "A_screen";

    boolean isWatchingCharge();
    void setWatchingCharge(boolean watchingCharge);
    int getBrightnessInner();
    /**
     * brightness is stored and applied as the screen brightness; askPermission allows opening the
     * system permission screen when writing settings is not yet permitted.
     */
    void setBrightness (int brightness, boolean askPermission);
    /**
     * Returns 0 if the system setting cannot be read.
     */
    int getBrightness (); //получить яркость телефона
    void quitApp();
    boolean isEnglish();

    //-----------------------------------------
    //***************** функции рекламы *******
    //-----------------------------------------

    void prepareBanner();
    void prepareInterstitial();
    void showBanner();
    void hideBanner();
    void showInterstitial();

    //--------------------------------------------
    //******************** аналитики **************
    //--------------------------------------------

    void sendEventQueue (String event, String param);

    //--------------------------------------------
    //******************** тосты ******************
    //--------------------------------------------

    void toastEconomyModeOn();  //- режим работы аккумулятора включен
    void toastMoveAnimationOff();   //анимация выключена
    void toastWatchingChargeOn();   //- проигрывание зарядки включено
    void toastWatchingChargeOff();   //- проигрывание зарядки выключено
    void toastSmoothOff();  //режим плавного отображения выключен
    void toastSmoothOn();  //режим плавного отображения включен
    void toastSmoothSecondOn(); //режим плавного отображения секунд включен
    void toastSmoothSecondOff(); //режим плавного отображения секунд выключен
    void toastEnglishOn(); //- режим показа цифр английскими цифрами включен
    void toastEnglishOff(); //- режим показа цифр английскими цифрами выключен
    void toastSoundOn(); //- звук включен
    void toastSoundOff(); //- звук выключен
    void toastStopwatch(); //запущен секундомер
    /**
     * name is the name of a string resource, resolved at runtime, not literal text to show.
     */
    void toastVoice(String name); //имя голосового набора
    void toastEffectRain(); //эффект дождя
    void toastEffectBloom(); //эффект Bloom
    void toastEffectFire(); //эффект Fire
    void toastEffectHsv(); //эффект HSV
    void toastEffectInvert(); //эффект Invert
    void toastEffectSepia(); //эффект Sepia
    void toastEffectGrayscale(); //эффект Grayscale
    void toastEffectAnimation(); //эффект включения/выключения анимации
}
