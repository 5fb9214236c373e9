/*
 * Builds styled text. The constructors give the whole string a color and size, and optionally a
 * typeface. The other methods find substrings in the current text and add color, typeface, size or
 * underline spans to them, or append another builder while keeping its spans. Every span uses
 * inclusive-inclusive flags, so text inserted at a span's edges takes on its style.
 */
package com.ralvato.torvino.app.rome.lite.Common;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

/**
 * With this it's possible to change some words with different font or/and color
 */
public class AttributedString extends SpannableStringBuilder{

    /**
     * The size goes to AbsoluteSizeSpan with dip set to true, so it is read as density-independent
     * pixels, not raw pixels.
     */
    public AttributedString(String text, int color, int size) {
        super(text);
        ForegroundColorSpan span = new ForegroundColorSpan (color);
        super.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sp = new AbsoluteSizeSpan(size, true);
        super.setSpan(sp,0, text.length(), SPAN_INCLUSIVE_INCLUSIVE);
    }

    public AttributedString(String text, Typeface font, int color, int size) {
        super(text);
        // Every CustomTypefaceSpan in this class is given the family name sans-serif together with
        // the passed font.
        CustomTypefaceSpan span = new CustomTypefaceSpan("sans-serif", font);
        super.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan (color);
        super.setSpan(foregroundSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sp = new AbsoluteSizeSpan(size, true);
        super.setSpan(sp,0, text.length(), SPAN_INCLUSIVE_INCLUSIVE);
    }

    public void appendSpannable(SpannableStringBuilder text){
        // The length before appending is the offset each copied span is shifted by: appending a
        // 5-character builder to a 12-character one moves a span at 0..5 to 12..17.
        int correction = this.toString().length();
        // Only the plain characters are appended. The loops below copy the CustomTypefaceSpan,
        // ForegroundColorSpan and AbsoluteSizeSpan spans with their own flags, so other span types
        // in the argument are not carried over.
        this.append(text.toString());
        CustomTypefaceSpan[] customSpans = text.getSpans(0, text.toString().length(), CustomTypefaceSpan.class);
        for (CustomTypefaceSpan span: customSpans)
        {
            this.setSpan(span, text.getSpanStart(span) + correction,  text.getSpanEnd(span) + correction, text.getSpanFlags(span));
        }
        ForegroundColorSpan[] colorSpans = text.getSpans(0, text.toString().length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span: colorSpans) {
            this.setSpan(span, text.getSpanStart(span) + correction,  text.getSpanEnd(span) + correction, text.getSpanFlags(span));
        }
        AbsoluteSizeSpan[] sizeSpan = text.getSpans(0, text.toString().length(), AbsoluteSizeSpan.class);
        for (AbsoluteSizeSpan span: sizeSpan) {
            this.setSpan(span, text.getSpanStart(span) + correction,  text.getSpanEnd(span) + correction, text.getSpanFlags(span));
        }
    }

    /**
     * Colors every case-sensitive occurrence of each string. The search restarts just after each
     * match, so matches never overlap: "aa" in "aaa" is colored once, at 0..2.
     */
    public void  changeTextColor(String[] textToChange, int color){
        for (String text : textToChange) {
            int start = 0;
            Log.i("StringName", text);
            int s;
            while ((s = this.toString().indexOf(text, start)) >= 0) {
                // a span object can only cover one range, so each match needs its own
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                start = s + text.length();
                this.setSpan(span, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Same search as changeTextColor, adding a fresh UnderlineSpan to each occurrence.
     */
    public void underLineText(String[] underLineWords){
        for (String text : underLineWords) {
            int start = 0;
            Log.i("StringName", text);
            int s;
            while ((s = this.toString().indexOf(text, start)) >= 0) {
                UnderlineSpan underline = new UnderlineSpan();
                start = s + text.length();
                this.setSpan(underline, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }


    /**
     * Each occurrence gets both a new color span and a new typeface span over the same range.
     */
    public void  changeTextAndColor(String[] textToChange, int color, Typeface font){
        for (String text : textToChange) {
            int start = 0;
            int s;
            while ((s = this.toString().indexOf(text, start)) >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                CustomTypefaceSpan textStyle = new CustomTypefaceSpan("sans-serif", font);
                start = s + text.length();
                this.setSpan(span, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                this.setSpan(textStyle, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Matching here ignores case and styles only the first match of each word. One search position
     * is shared across words, so they must appear in the given order: for ["b", "a"] in "a b a",
     * "b" is found at 2 and "a" then at 4, not 0. The first word not found ends the loop.
     */
    public void  changeTypeface(String[] textToChange, Typeface font){
        int start = 0;
        for (String aTextToChange : textToChange) {
            CustomTypefaceSpan textStyle = new CustomTypefaceSpan("sans-serif", font);
            String text = aTextToChange.toLowerCase();
            int s;
            if ((s = this.toString().toLowerCase().indexOf(text, start)) >= 0) {
                start = s + text.length();
                this.setSpan(textStyle, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            else {
                break;
            }
        }

    }

    /**
     * Like the three-argument overload, but it also sets the text size in dip on each occurrence.
     */
    public void  changeTextAndColor(String[] textToChange, int color, Typeface font, int size){
        for (String text : textToChange) {
            int start = 0;
            Log.i("StringName", text);
            int s;
            while ((s = this.toString().indexOf(text, start)) >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                CustomTypefaceSpan textStyle = new CustomTypefaceSpan("sans-serif", font);
                AbsoluteSizeSpan sp = new AbsoluteSizeSpan(size,true);
                start = s + text.length();
                this.setSpan(span, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                this.setSpan(textStyle, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                this.setSpan(sp, s, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }
}
