/*
 * Each of nine providers gets a fixed number from 1 to 9, in the order they are assigned below.
 * For example, the slot at CloudType.DROPBOX.ordinal() holds 3.
 */
package com.jalmebex.cloud.api;

import com.jalmebex.cloud.CloudType;

// Case numbers for switches over CloudType, indexed by the constant's ordinal.
class ProviderSwitchMap {

    /**
     * The array is sized by values(), so every ordinal is a valid index. A slot that is never set
     * stays 0 and matches no case.
     */
    static final int[] cloudTypes = new int[CloudType.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time leaves only its own slot
        // at 0.
        try {
            cloudTypes[CloudType.PICASA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.BAIDU.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.DROPBOX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.ONEDRIVE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.FIVE00PX.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.GDRIVE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.FLICKR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.FLICKR_PUBLIC.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            cloudTypes[CloudType.KINGSOFT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
