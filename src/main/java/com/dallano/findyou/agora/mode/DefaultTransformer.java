/*
 * Cancels the pager's horizontal slide and moves the page vertically instead. At position 1, for
 * example, translationX is minus the width and translationY is one full height.
 */
package com.dallano.findyou.agora.mode;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {


        page.setTranslationX(page.getWidth()*-position);
        page.setTranslationY(position*page.getHeight());
    }


}
