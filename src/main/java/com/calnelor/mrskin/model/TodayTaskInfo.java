package com.calnelor.mrskin.model;

import java.util.List;

/** Today's tasks of the U-coin shop. */
public class TodayTaskInfo {
    /**
     * This is null when the answer has no tasks, and UTaskFragment shows it as it is.
     */
    public List<Task> tasks;

    /** A task: its title, its reward and whether it is done (1). */
    public static class Task {
        public String title;
        public int money, done;
    }
}
