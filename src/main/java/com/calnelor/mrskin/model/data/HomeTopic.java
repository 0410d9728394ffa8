package com.calnelor.mrskin.model.data;

import java.util.ArrayList;
import java.util.List;

/** A topic of today's picks; section 1 video, 2/3/5 topic, 4 out-link, 7 ad. */
public class HomeTopic {
    public int section;
    public String mAdId, title, url, PV;
    public YKImage img;
    public User user;
    public int availNums;
    /**
     * It starts empty so readers can loop over it, but an explicit null in the answer replaces it
     * with null.
     */
    public List<YKProduct> product = new ArrayList<>();

    /** The topic's author. */
    public static class User {
        public String id, nickname;
        public int user_type;
        public YKImage avatar;
    }
}
