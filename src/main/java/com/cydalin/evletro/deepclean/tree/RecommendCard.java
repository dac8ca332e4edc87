/*
 * Recommendation cards for a carousel, each pairing an icon with a title string. Callers can start
 * at a random card and then step through the cards in declaration order, wrapping back to the
 * first after the last.
 */
package com.cydalin.evletro.deepclean.tree;

import com.cydalin.evletro.R;

public enum RecommendCard {

    PhotosSimilar(R.drawable.ic_deep_clean_carousel_1, R.string.deep_clean_recommend_photos, null),
    Transfer(R.drawable.ic_deep_clean_carousel_2, R.string.deep_clean_recommend_transfer, null),
    Privacy(R.drawable.ic_deep_clean_carousel_3, R.string.deep_clean_recommend_privacy, null),
    PicHide(R.drawable.ic_deep_clean_carousel_4, R.string.deep_clean_recommend_picture_hide, null),
    ;

    private final int iconRes;
    private final int titleRes;

    RecommendCard(final int iconRes, final int titleRes, final Class actionClass) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public static RecommendCard pickRandom() {
        // Math.random returns a value in [0, 1), so the index stays between 0 and length-1; with
        // four cards, 0.8 gives index 3.
        return RecommendCard.values()[(int) (Math.random() * values().length)];
    }

    public static RecommendCard next(final RecommendCard card) {
        // Ordinal plus one, taken modulo the count, wraps around: after PicHide (ordinal 3) comes
        // PhotosSimilar (0).
        return RecommendCard.values()[(card.ordinal() + 1) % values().length];
    }

}
