/*
 * Holds ten camera status values, each kept as a raw string. Value equality and copying are built
 * on those same ten fields. equals and hashCode compare every field null-safely, so two snapshots
 * with matching strings count as equal and hash alike. clone copies each field through the setters
 * into a new instance. Because every field is an immutable string, a clone shares nothing mutable
 * with its source.
 */
package com.zallato.camremote.model;

import java.io.Serializable;

/**
 * 服务器返回["exppogram","aperture","shutterspeed","iso","exposurecompensation" "meteringmode","drivemode","whitebalance","imageformat","batterylevel"]相机当前的设置值
 * 
 */
public class CameraComplexStatusModel implements Serializable, Cloneable {
    /**
     * Java serialization checks this id. Keeping it fixed lets earlier streams load, and any field
     * missing from a stream comes back null.
     */
    private static final long serialVersionUID = 1253661334237170068L;

    /**
     * Values are stored as text and are never parsed or range-checked here.
     */
    private String            mExpprogram;
    private String            mAperture;
    private String            mShutterspeed;
    private String            mIso;
    private String            mExposurecompensation;
    private String            mMeteringmode;
    private String            mDrivemode;
    private String            mWhitebalance;
    private String            mImageformat;
    private String            mBatterylevel;

    /**
     * All ten fields start null, and each getter returns null until its setter runs.
     */
    public CameraComplexStatusModel() {
    }

    public String getExpprogram() {
        return mExpprogram;
    }

    /**
     * The setters store the given reference without checks, so null and empty strings are both
     * accepted.
     */
    public void setExpprogram(String expprogram) {
        this.mExpprogram = expprogram;
    }

    public String getAperture() {
        return mAperture;
    }

    public void setAperture(String aperture) {
        this.mAperture = aperture;
    }

    public String getShutterspeed() {
        return mShutterspeed;
    }

    public void setShutterspeed(String shutterspeed) {
        this.mShutterspeed = shutterspeed;
    }

    public String getIso() {
        return mIso;
    }

    public void setIso(String iso) {
        this.mIso = iso;
    }

    public String getExposurecompensation() {
        return mExposurecompensation;
    }

    public void setExposurecompensation(String exposurecompensation) {
        this.mExposurecompensation = exposurecompensation;
    }

    public String getMeteringmode() {
        return mMeteringmode;
    }

    public void setMeteringmode(String meteringmode) {
        this.mMeteringmode = meteringmode;
    }

    public String getDrivemode() {
        return mDrivemode;
    }

    public void setDrivemode(String drivemode) {
        this.mDrivemode = drivemode;
    }

    public String getWhitebalance() {
        return mWhitebalance;
    }

    public void setWhitebalance(String whitebalance) {
        this.mWhitebalance = whitebalance;
    }

    public String getImageformat() {
        return mImageformat;
    }

    public void setImageformat(String imageformat) {
        this.mImageformat = imageformat;
    }

    public String getBatterylevel() {
        return mBatterylevel;
    }

    public void setBatterylevel(String batterylevel) {
        this.mBatterylevel = batterylevel;
    }

    /**
     * Each field's hash is folded in alphabetical field order as result = 31 * result + fieldHash,
     * with null counting as 0, and int overflow wraps silently. With every field null the result
     * is 31 to the power 10 wrapped to int, which is -1796951359. Any field added to equals must
     * also be added here, or equal objects could hash differently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAperture == null) ? 0 : mAperture.hashCode());
        result = prime * result + ((mBatterylevel == null) ? 0 : mBatterylevel.hashCode());
        result = prime * result + ((mDrivemode == null) ? 0 : mDrivemode.hashCode());
        result = prime * result + ((mExposurecompensation == null) ? 0 : mExposurecompensation.hashCode());
        result = prime * result + ((mExpprogram == null) ? 0 : mExpprogram.hashCode());
        result = prime * result + ((mImageformat == null) ? 0 : mImageformat.hashCode());
        result = prime * result + ((mIso == null) ? 0 : mIso.hashCode());
        result = prime * result + ((mMeteringmode == null) ? 0 : mMeteringmode.hashCode());
        result = prime * result + ((mShutterspeed == null) ? 0 : mShutterspeed.hashCode());
        result = prime * result + ((mWhitebalance == null) ? 0 : mWhitebalance.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // This is an identity shortcut; the field checks below would give the same answer.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is used instead of instanceof, so a subclass instance never equals
        // a plain CameraComplexStatusModel and equals stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CameraComplexStatusModel other = (CameraComplexStatusModel) obj;
        // A field pair matches when both are null or when String.equals holds, and the first
        // mismatch returns false at once. For example, if aperture is "5.6" on both sides but iso
        // is "100" against "200", the check fails at iso.
        if (mAperture == null) {
            if (other.mAperture != null) {
                return false;
            }
        } else if (!mAperture.equals(other.mAperture)) {
            return false;
        }
        if (mBatterylevel == null) {
            if (other.mBatterylevel != null) {
                return false;
            }
        } else if (!mBatterylevel.equals(other.mBatterylevel)) {
            return false;
        }
        if (mDrivemode == null) {
            if (other.mDrivemode != null) {
                return false;
            }
        } else if (!mDrivemode.equals(other.mDrivemode)) {
            return false;
        }
        if (mExposurecompensation == null) {
            if (other.mExposurecompensation != null) {
                return false;
            }
        } else if (!mExposurecompensation.equals(other.mExposurecompensation)) {
            return false;
        }
        if (mExpprogram == null) {
            if (other.mExpprogram != null) {
                return false;
            }
        } else if (!mExpprogram.equals(other.mExpprogram)) {
            return false;
        }
        if (mImageformat == null) {
            if (other.mImageformat != null) {
                return false;
            }
        } else if (!mImageformat.equals(other.mImageformat)) {
            return false;
        }
        if (mIso == null) {
            if (other.mIso != null) {
                return false;
            }
        } else if (!mIso.equals(other.mIso)) {
            return false;
        }
        if (mMeteringmode == null) {
            if (other.mMeteringmode != null) {
                return false;
            }
        } else if (!mMeteringmode.equals(other.mMeteringmode)) {
            return false;
        }
        if (mShutterspeed == null) {
            if (other.mShutterspeed != null) {
                return false;
            }
        } else if (!mShutterspeed.equals(other.mShutterspeed)) {
            return false;
        }
        if (mWhitebalance == null) {
            if (other.mWhitebalance != null) {
                return false;
            }
        } else if (!mWhitebalance.equals(other.mWhitebalance)) {
            return false;
        }
        return true;
    }

    /**
     * A fresh instance is built through the setters instead of calling Object.clone, so nothing in
     * the body throws CloneNotSupportedException. A field added later must also be copied here, or
     * the clone will hold null for it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CameraComplexStatusModel model = new CameraComplexStatusModel();
        model.setExpprogram(getExpprogram());
        model.setAperture(getAperture());
        model.setShutterspeed(getShutterspeed());
        model.setIso(getIso());
        model.setExposurecompensation(getExposurecompensation());
        model.setMeteringmode(getMeteringmode());
        model.setDrivemode(getDrivemode());
        model.setWhitebalance(getWhitebalance());
        model.setImageformat(getImageformat());
        model.setBatterylevel(getBatterylevel());

        return model;
    }

}
