package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 *
 * Local font loading utility.
 * Using this we ca load fonts from asset folder of the module.
 * Loading the fonts is time taking method so once loaded we store the loaded font into our local HashMap
 * and next time we want the font we check in our local HashMap first before
 * time consuming font loading.
 *
 * */

public class Fonts {
    /**
     * Created eagerly as the only instance, so the cache lasts for the whole process.
     */
    private static Fonts fonts = new Fonts();
    private HashMap<String, Typeface> fontList;

    private Fonts(){
        fontList = new HashMap<>();
    }
    public static Fonts getFonts() {
        return fonts;
    }

    /**
     * Loads fonts/<font> from the assets on first request and returns the cached typeface
     * afterwards. The cache is a plain HashMap, so call this from a single thread. ctx is only
     * used on the first load.
     */
    public Typeface getFont(String font, Context ctx) {
        Typeface typeface = fontList.get(font) ;
        if (typeface == null) {
            // createFromAsset throws if the asset is missing, and then nothing is cached.
            typeface = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/"+font);
            fontList.put(font, typeface);
        }
        return typeface;
    }
    /**
     * These getters differ only in the file name, and each file must exist under assets/fonts.
     */
    public Typeface GetHelveticaRegular(Context ctx) {
        return fonts.getFont("Helvetica.ttf",ctx) ;
    }
    public Typeface GetHelveticaBold(Context ctx) {
        return fonts.getFont("HelveticaBold.ttf",ctx) ;
    }
    public Typeface  GetHelveticaLight(Context ctx) {
        return fonts.getFont("HelveticaLight.ttf", ctx);
    }
    public Typeface GetHelveticaCondesedLightLight(Context ctx) {
        return fonts.getFont("HelveticaCondensedLightLight.ttf", ctx);
    }
    public Typeface GetHelveticaLightItalic(Context ctx) {
        return fonts.getFont("HelveticaLightItalic.ttf", ctx);
    }
    public Typeface GetHelveticaLightOblique(Context ctx) {
        return fonts.getFont("HelveticaLightOblique.ttf", ctx);
    }
    public Typeface GetHelveticaNeueRegular(Context ctx) {
        return fonts.getFont("HelveticaNeue.ttf", ctx);
    }
    public Typeface GetHelveticaNeueMedium(Context ctx) {
        return fonts.getFont("HelveticaNeueMedium.ttf", ctx);
    }
    public Typeface GetHelveticaNeueThin(Context ctx) {
        return fonts.getFont("HelveticaNeueThin.ttf", ctx);
    }
    public Typeface GetHelveticaNeueCondensedBold(Context ctx) {
        return fonts.getFont("HelveticaNeueCondensedBold.ttf", ctx);
    }
}
