/*
 * Stand-in for the LitePal library (org.litepal), which no registry here serves: written for this
 * project from its callers, not the library's code. Base class of the stored models: save()
 * inserts the model as a row of its class' table (or updates its row once saved).
 */
package org.litepal;

public class LitePalSupport {
    long baseObjId;

    /** The row id, 0 until the model is saved or when it was read without one. */
    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean save() {
        return LitePal.saveOne(this);
    }
}
