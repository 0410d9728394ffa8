package com.calnelor.mrskin.model.data;

/** A period of the monthly collection; the wheel shows its title. */
public class SliderMonthlySearch {
    public String id, title, color_value;
    public YKImage bg_img;

    @Override
    public String toString() {
        // This returns null when the answer has no title.
        return title;
    }
}
