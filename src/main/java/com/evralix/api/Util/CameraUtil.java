/*
 * Supplies the option lists for camera settings menus, translates between a menu position and the
 * index value carried for each gimbal type, decodes visible-light and IR settings replies from raw
 * byte arrays, and reports SD-card and full-memory state. The list getters read Android
 * string-array resources chosen by GimbalType, and for ByrT_IR_1K and Small_Double_Light several
 * of them also depend on GlobalVariable.sCameraLightType. A label is found by turning an index
 * into a position and then reading that position in the list for the same type. The type and light
 * mode must therefore match between the two steps. The reply decoders read fixed byte offsets and
 * write some decoded values back into GlobalVariable, which the SD-card and memory checks also
 * read.
 */
package com.evralix.api.Util;

import android.content.Context;
import android.util.Log;

import com.evralix.api.R;
import com.evralix.camera.IRSettingParam;
import com.evralix.camera.VLSettingParam;
import com.evralix.common.GlobalVariable;
import com.evralix.drone.GimbalType;
import com.evralix.util.ByteUtils;
import com.evralix.util.ByteUtilsLowBefore;

/**
 * Holds no fields of its own; any state these helpers depend on is read from or written to
 * GlobalVariable statics, so results for light-dependent gimbals change when those statics change.
 */
public class CameraUtil {

    /**
     * Reads the entry at a menu position in the list picked by getPreviewSizes; a position outside
     * 0 to length-1 throws ArrayIndexOutOfBoundsException rather than returning null.
     */
    public static String getPreviewSizeNameByPosition(Context context, GimbalType type, int position) {
        String[] previewSizeArray = getPreviewSizes(context, type);
        return previewSizeArray[position];
    }

    /**
     * ByrdT_10X_Zoom and every type not named in the switch get the standard preview array; the
     * five listed types share the 6K preview array.
     */
    public static String[] getPreviewSizes(Context context, GimbalType type) {
        String[] previewSize = null;
        int previewSizeId = 0;
        switch (type) {
            case ByrdT_10X_Zoom:
                previewSizeId = R.array.PlanSet_Camera_Preview_VideoSize;
                break;

            case GIMBAL_8KC:
            case ByrT_8k:
            case ByrT_IR_1K:
            case Small_Double_Light:
            case GIMBAL_FOUR_LIGHT:
                previewSizeId = R.array.PlanSet_6K_Camera_Preview_VideoSize;
                break;
            default:
                previewSizeId = R.array.PlanSet_Camera_Preview_VideoSize;
                break;
        }
        // The array is looked up in resources on every call, so the labels follow the resource
        // configuration in effect at call time.
        previewSize = context.getResources().getStringArray(previewSizeId);
        return previewSize;
    }
    /**
     * Both branches resolve to PlanSet_Video_Formats, so every gimbal type gets the same list.
     */
    public static String[] getVideoCompressFormats(Context context, GimbalType type) {
        int sizeId = 0;
        String[] formats = null;
        switch (type) {
            case ByrdT_10X_Zoom:
                sizeId = R.array.PlanSet_Video_Formats;
                break;

            default:
                sizeId = R.array.PlanSet_Video_Formats;
                break;
        }
        formats = context.getResources().getStringArray(sizeId);
        return formats;
    }


    /**
     * @return 拍照尺寸
     */
    public static String[] getPhotoSizes(Context context, GimbalType type) {
        // For ByrT_IR_1K and Small_Double_Light the list depends on
        // GlobalVariable.sCameraLightType at call time: 0 picks the IR list and any other value
        // the 6K list. A position taken from an earlier call is only valid while that value is
        // unchanged.
        String[] photoSize = null;
        int photoSizeId = 0;
        switch (type) {
            case ByrdT_10X_Zoom:
                photoSizeId = R.array.PlanSet_Camera_Zoom_PhotoSize;
                break;
            case ByrdT_10X_C_Zoom:
                photoSizeId = R.array.PlanSet_Camera_10X_C_PhotoSize;
                break;
            case ByrdT_None_Zoom:
                photoSizeId = R.array.PlanSet_Camera_None_PhotoSize;
                break;
            case ByrdT_4k:
            case ByrdT_4kc:
                photoSizeId = R.array.PlanSet_Camera_4KC_PhotoSize;
                break;
            case ByrT_8k:
                photoSizeId = R.array.PlanSet_Camera_6K_PhotoSize;
                break;
            case GIMBAL_8KC:
                photoSizeId = R.array.PlanSet_Camera_8KC_PhotoSize;
                break;

            case GIMBAL_FOUR_LIGHT:
                photoSizeId = R.array.PlanSet_Camera_4Light_PhotoSize;
                break;
            // The three functional gimbals share one photo-size list.
            case ByrdT_Loudspeaker:
            case ByrdT_Searchlight:
            case ByrdT_Gas_Detector:
                photoSizeId = R.array.PlanSet_Functional_Gimbal_PhotoSize;
                break;
            case ByrT_IR_1K:
                if (GlobalVariable.sCameraLightType == 0) {
                    photoSizeId = R.array.PlaneSet_Camera_1k_IR_PhotoSize;
                } else {
                    photoSizeId = R.array.PlanSet_Camera_6K_PhotoSize;
                }
                break;
            case Small_Double_Light:
                if (GlobalVariable.sCameraLightType == 0) {
                    photoSizeId = R.array.PlaneSet_Camera_SD_IR_PhotoSize;
                } else {
                    photoSizeId = R.array.PlanSet_Camera_6K_PhotoSize;
                }
                break;

            // Types not named above, for example ByrdT_30X_Zoom and ByrdT_35X_Zoom, fall back to
            // the 10X zoom photo list.
            default:
                photoSizeId = R.array.PlanSet_Camera_Zoom_PhotoSize;
                break;
        }
        photoSize = context.getResources().getStringArray(photoSizeId);
        return photoSize;
    }

    /**
     * @return 红外拍照尺寸
     */
    public static String[] getIRPhotoSizes(Context context, GimbalType type) {
        // Only ByrT_IR_1K can get the 1K IR list, and only when sCameraLightType is 0, 1 or 4.
        // Other light types, and every other gimbal including Small_Double_Light, get the SD IR
        // list. This test accepts three light types, while getPhotoSizes accepts only 0.
        String[] photoSize = null;
        int photoSizeId = 0;
        switch (type) {
            case ByrT_IR_1K:
                if (GlobalVariable.sCameraLightType == 0 ||
                        GlobalVariable.sCameraLightType == 1 ||
                        GlobalVariable.sCameraLightType == 4) {
                    photoSizeId = R.array.PlaneSet_Camera_1k_IR_PhotoSize;
                } else {
                    photoSizeId = R.array.PlaneSet_Camera_SD_IR_PhotoSize;
                }
                break;
            default:
                photoSizeId = R.array.PlaneSet_Camera_SD_IR_PhotoSize;
                break;
        }
        photoSize = context.getResources().getStringArray(photoSizeId);
        return photoSize;
    }

    /**
     * The position must index the array that getPhotoSizes returns for the same type and the
     * current light type; a position outside it throws ArrayIndexOutOfBoundsException.
     */
    public static String getPhotoSizeNameByPosition(Context context, GimbalType type, int position) {
        String[] photoSizeArray = getPhotoSizes(context, type);
        return photoSizeArray[position];
    }
    /**
     * Works in two steps: the index becomes a position through getPhotoSizePositionByIndex, and
     * that position is read from the list. For example, ByrT_8k index 17 gives position 2, the
     * third entry of PlanSet_Camera_6K_PhotoSize. An index with no case maps to position 0, so an
     * unknown value shows the first label instead of failing.
     */
    public static String getPhotoSizeByIndex(Context context, GimbalType type, int index) {
        int position = CameraUtil.getPhotoSizePositionByIndex(type, index);
        return CameraUtil.getPhotoSizeNameByPosition(context, type, position);
    }
    /**
     * The reverse of getPhotoSizePositionByIndex: turns a menu position into the index value for
     * this gimbal. Any type or position without a case returns the initial 2. For example,
     * GIMBAL_8KC position 1 gives 21, while ByrT_8k position 1 gives 19.
     */
    public static int getPhotoSizeIndexByPosition(GimbalType type, int position) {
        int index = 2;
        switch (type) {
            // For ByrdT_10X_Zoom, positions 0, 1 and 2 give 3, 4 and 1; any later position keeps
            // the default 2.
            case ByrdT_10X_Zoom:
                switch (position) {
                    case 0:
                        index = 3;
                        break;
                    case 1:
                        index = 4;
                        break;
                    case 2:
                        index = 1;
                        break;
                    default:
                        break;
                }
                break;
            case ByrT_IR_1K:
            case Small_Double_Light:
                // For these two types the table applies only when sCameraLightType is 2. In any
                // other light mode every position returns the default 2. The table is the same one
                // ByrT_8k uses just below.
                if (GlobalVariable.sCameraLightType == 2) {// 混光模式
                    switch (position) {
                        case 0:
                            index = 20;
                            break;
                        case 1:
                            index = 19;
                            break;
                        case 2:
                            index = 17;
                            break;
                        case 3:
                            index = 15;
                            break;
                    }
                }
                break;
            case ByrT_8k:
                switch (position) {
                    case 0:
                        index = 20;
                        break;
                    case 1:
                        index = 19;
                        break;
                    case 2:
                        index = 17;
                        break;
                    case 3:
                        index = 15;
                        break;
                }
                break;
            // Same as ByrT_8k except position 1, which gives 21 instead of 19.
            case GIMBAL_8KC:
                switch (position) {
                    case 0:
                        index = 20;
                        break;
                    case 1:
                        index = 21;
                        break;
                    case 2:
                        index = 17;
                        break;
                    case 3:
                        index = 15;
                        break;
                }
                break;
            // Four-light positions 0 to 3 map in order to 20, 21, 22 and 23.
            case GIMBAL_FOUR_LIGHT:
                switch (position) {
                    case 0:
                        index = 20;
                        break;
                    case 1:
                        index = 21;
                        break;
                    case 2:
                        index = 22;
                        break;
                    case 3:
                        index = 23;
                        break;
                }
                break;
            // Single-entry tables: only position 0 has its own value, and any other position keeps
            // the default 2.
            case ByrdT_4k:
                switch (position) {
                    case 0:
                        index = 4;
                        break;
                }
                break;
            case ByrdT_10X_C_Zoom:
                switch (position) {
                    case 0:
                        index = 9;
                        break;
                }
                break;
            case ByrdT_4kc:
                switch (position) {
                    case 0:
                        index = 0;
                        break;
                }
                break;
            case ByrdT_Loudspeaker:
            case ByrdT_Searchlight:
            case ByrdT_Gas_Detector:
                switch (position) {
                    case 0:
                        index = 2;
                        break;
                }
                break;

            // ByrdT_30X_Zoom positions 0 to 3 give 3, 4, 1 and 2, and getPhotoSizePositionByIndex
            // maps each back, so position 3 goes to index 2 and back to 3.
            case ByrdT_30X_Zoom:
                switch (position) {
                    case 0:
                        index = 3;
                        break;
                    case 1:
                        index = 4;
                        break;
                    case 2:
                        index = 1;
                        break;
                    case 3:
                        index = 2;
                        break;
                }
                break;
            case ByrdT_35X_Zoom:
                switch (position) {
                    case 0:
                        index = 2;
                        break;
                }
                break;
        }
        return index;
    }

    /**
     * Turns an index back into a menu position; unknown types and indexes give 0, the first entry
     * of the list.
     */
    public static int getPhotoSizePositionByIndex(GimbalType type, int index) {
        int position = 0;
        switch (type) {
            case ByrdT_10X_Zoom:
                switch (index) {
                    case 1:
                        position = 2;
                        break;
                    // Index 2 leaves position at 0, the same position index 3 maps to. The default
                    // index 2 that getPhotoSizeIndexByPosition returns for ByrdT_10X_Zoom
                    // positions beyond 2 therefore comes back as position 0.
                    case 2:
                        break;
                    case 3:
                        position = 0;
                        break;
                    case 4:
                        position = 1;
                        break;
                }
                break;
            // ByrT_IR_1K and Small_Double_Light fall through into the ByrT_8k table whatever
            // sCameraLightType is, whereas the forward mapping applies that table only in light
            // mode 2.
            case ByrT_IR_1K:
            case Small_Double_Light:

            case ByrT_8k:
                switch (index) {
                    case 15:
                        position = 3;
                        break;
                    case 17:
                        position = 2;
                        break;
                    case 19:
                        position = 1;
                        break;
                    case 20:
                        position = 0;
                        break;
                }
                break;

            case GIMBAL_8KC:
                switch (index) {
                    case 15:
                        position = 3;
                        break;
                    case 17:
                        position = 2;
                        break;
                    case 20:
                        position = 0;
                        break;
                    case 21:
                        position = 1;
                        break;
                }
                break;
            case GIMBAL_FOUR_LIGHT:
                switch (index) {
                    case 20:
                        position = 0;
                        break;
                    case 21:
                        position = 1;
                        break;
                    case 22:
                        position = 2;
                        break;
                    case 23:
                        position = 3;
                        break;
                }
                break;
            case ByrdT_4k:
                switch (index) {
                    case 4:
                        position = 0;
                        break;
                }
                break;
            case ByrdT_4kc:
                switch (index) {
                    case 0:
                        position = 0;
                        break;
                }
                break;
            // For ByrdT_10X_C_Zoom any index gives position 0.
            case ByrdT_10X_C_Zoom:
                position = 0;
                break;
            case ByrdT_Loudspeaker:
            case ByrdT_Searchlight:
            case ByrdT_Gas_Detector:
                switch (index) {
                    case 2:
                        position = 0;
                        break;
                }
                break;
            case ByrdT_30X_Zoom:
                switch (index) {
                    case 1:
                        position = 2;
                        break;
                    case 2:
                        position = 3;
                        break;
                    case 3:
                        position = 0;
                        break;
                    case 4:
                        position = 1;
                        break;
                }
                break;
            // For ByrdT_35X_Zoom any index gives position 0.
            case ByrdT_35X_Zoom:
                position = 0;
                break;
        }
        return position;
    }
    /**
     * @return 视频尺寸
     */
    public static String[] getVideoSizes(Context context, GimbalType type) {
        // Picks the video-size list. As in getPhotoSizes, ByrT_IR_1K and Small_Double_Light use
        // the IR list only when sCameraLightType is 0 and the 6K list otherwise. The 30X and 35X
        // zooms have their own recording-resolution arrays, and types not named here use
        // PlanSet_Camera_VideoSize.
        String[] videoSize = null;
        int videoSizeId = 0;
        switch (type) {
            case ByrdT_10X_Zoom:
                videoSizeId = R.array.PlanSet_Camera_Zoom_VideoSize;
                break;
            case ByrdT_10X_C_Zoom:
                videoSizeId = R.array.PlanSet_Camera_10X_C_VideoSize;
                break;
            case ByrdT_None_Zoom:
                videoSizeId = R.array.PlanSet_Camera_None_VideoSize;
                break;
            case ByrdT_4k:
                videoSizeId = R.array.PlanSet_Camera_4K_VideoSize;
                break;
            case ByrdT_4kc:
                videoSizeId = R.array.PlanSet_Camera_4KC_VideoSize;
                break;

            case ByrT_8k:
                videoSizeId = R.array.PlanSet_Camera_6K_VideoSize;
                break;
            case GIMBAL_8KC:
                videoSizeId = R.array.PlanSet_Camera_8KC_VideoSize;
                break;
            case GIMBAL_FOUR_LIGHT:
                videoSizeId = R.array.PlanSet_Camera_4Light_VideoSize;
                break;
            case ByrdT_Loudspeaker:
            case ByrdT_Searchlight:
            case ByrdT_Gas_Detector:
                videoSizeId = R.array.PlanSet_Functional_Gimbal_VideoSize;
                break;
            case ByrT_IR_1K:
                if (GlobalVariable.sCameraLightType == 0) {
                    videoSizeId = R.array.PlaneSet_Camera_1k_IR_VideoSize;
                } else {
                    videoSizeId = R.array.PlanSet_Camera_6K_VideoSize;
                }
                break;

            case Small_Double_Light:
                if (GlobalVariable.sCameraLightType == 0) {
                    videoSizeId = R.array.PlaneSet_Camera_SD_IR_VideoSize;
                } else {
                    videoSizeId = R.array.PlanSet_Camera_6K_VideoSize;
                }
                break;

            case ByrdT_30X_Zoom:
                videoSizeId = R.array.Zoom30x_Camera_setting_record_resolution;
                break;

            case ByrdT_35X_Zoom:
                videoSizeId = R.array.Zoom35x_Camera_setting_record_resolution;
                break;
            default:
                videoSizeId = R.array.PlanSet_Camera_VideoSize;
                break;
        }
        videoSize = context.getResources().getStringArray(videoSizeId);
        return videoSize;
    }

    /**
     * @return 红外视频尺寸
     */
    public static String[] getIRVideoSizes(Context context, GimbalType type) {
        // Uses the same light-type rule as getIRPhotoSizes: only ByrT_IR_1K with light type 0, 1
        // or 4 gets the 1K IR list, and everything else gets the SD IR list.
        String[] videoSize = null;
        int videoSizeId = 0;
        switch (type) {

            case ByrT_IR_1K:
                if (GlobalVariable.sCameraLightType == 0 ||
                        GlobalVariable.sCameraLightType == 1 ||
                        GlobalVariable.sCameraLightType == 4) {
                    videoSizeId = R.array.PlaneSet_Camera_1k_IR_VideoSize;
                } else {
                    videoSizeId = R.array.PlaneSet_Camera_SD_IR_VideoSize;
                }
                break;
            default:
                videoSizeId = R.array.PlaneSet_Camera_SD_IR_VideoSize;
                break;
        }
        videoSize = context.getResources().getStringArray(videoSizeId);
        return videoSize;
    }

    /**
     * The position must lie within the getVideoSizes array for the same type and light mode, or
     * the access throws.
     */
    public static String getVideoSizeByPosition(Context context, GimbalType type, int position) {
        String[] videoSizeArray = getVideoSizes(context, type);
        return videoSizeArray[position];
    }

    /**
     * For example, ByrT_8k index 12 gives position 1 through the 8K table, then the second entry
     * of PlanSet_Camera_6K_VideoSize.
     */
    public static String getVideoSizeByIndex(Context context, GimbalType type, int index) {
        int position = CameraUtil.getVideoSizePositionByIndex(context, type, index);
        return CameraUtil.getVideoSizeByPosition(context, type, position);
    }

    /**
     * This table is shared by ByrT_8k, ByrT_IR_1K and Small_Double_Light. Positions 0, 1 and 2
     * give 38, 12 and 9, and any other position also gives 9, the same as position 2.
     * get8KVideoSizePositionByIndex is its reverse.
     */
    public static int get8KVideoSizeIndexByPosition(int position) {
        int index = 9;
        switch (position) {
            case 0:
                index = 38;
                break;
            case 1:
                index = 12;
                break;
            case 2:
                index = 9;
                break;
        }
        return index;
    }

    /**
     * The GIMBAL_8KC table: each value is one less than in the 8K table (37, 11, 8), and any other
     * position gives 8.
     */
    public static int get8KCVideoSizeIndexByPosition(int position) {
        int index = 8;
        switch (position) {
            case 0:
                index = 37;
                break;
            case 1:
                index = 11;
                break;
            case 2:
                index = 8;
                break;
        }
        return index;
    }

    /**
     * Types and positions without a case return 6. Unlike getPhotoSizeIndexByPosition, the
     * ByrT_IR_1K and Small_Double_Light branch here does not check sCameraLightType.
     */
    public static int getVideoSizeIndexByPosition(Context context, GimbalType type, int position) {
        int index = 6;
        switch (type) {
            case ByrdT_10X_Zoom:
                switch (position) {
                    case 0:
                        index = 7;
                        break;
                    case 1:
                        index = 3;
                        break;
                    case 2:
                        index = 2;
                        break;
                    case 3:
                        index = 13;
                        break;
                    case 4:
                        index = 1;
                        break;
                }
                break;

            // For ByrdT_4k, positions 0 and 1 give 8 and 9. From position 2 to 9 the index counts
            // down as 9 minus the position, so position 5 gives 4 and position 9 gives 0.
            case ByrdT_4k:
                switch (position) {
                    case 0:
                        index = 8;
                        break;
                    case 1:
                        index = 9;
                        break;
                    case 2:
                        index = 7;
                        break;
                    case 3:
                        index = 6;
                        break;
                    case 4:
                        index = 5;
                        break;
                    case 5:
                        index = 4;
                        break;
                    case 6:
                        index = 3;
                        break;
                    case 7:
                        index = 2;
                        break;
                    case 8:
                        index = 1;
                        break;
                    case 9:
                        index = 0;
                        break;
                }
                break;
            case ByrT_8k:
            case ByrT_IR_1K:

            case Small_Double_Light:
                index = get8KVideoSizeIndexByPosition(position);
                break;

            case GIMBAL_8KC:
                index = get8KCVideoSizeIndexByPosition(position);
                break;

            // Four-light positions 0 and 1 give 37 and 54. Any other position keeps the default 6,
            // which getVideoSizePositionByIndex turns back into position 0.
            case GIMBAL_FOUR_LIGHT:
                switch (position) {
                    case 0:
                        index = 37;
                        break;
                    case 1:
                        index = 54;
                        break;
                }
                break;

            case ByrdT_10X_C_Zoom:
                switch (position) {
                    case 0:
                        index = 2;
                        break;
                }
                break;
            // ByrdT_4kc positions 0, 1 and 2 give 7, 2 and 0.
            case ByrdT_4kc:
                switch (position) {
                    case 0:
                        index = 7;
                        break;
                    case 1:
                        index = 2;
                        break;
                    case 2:
                        index = 0;
                        break;
                }
                break;
            case ByrdT_Loudspeaker:
            case ByrdT_Searchlight:
            case ByrdT_Gas_Detector:
                switch (position) {
                    case 0:
                        index = 2;
                        break;
                }
                break;
            // ByrdT_30X_Zoom positions 0 to 4 give 8, 7, 3, 2 and 1, and the reverse method undoes
            // each one exactly.
            case ByrdT_30X_Zoom:
                switch (position) {
                    case 0:
                        index = 8;
                        break;
                    case 1:
                        index = 7;
                        break;
                    case 2:
                        index = 3;
                        break;
                    case 3:
                        index = 2;
                        break;
                    case 4:
                        index = 1;
                        break;
                }
                break;

            case ByrdT_35X_Zoom:
                switch (position) {
                    case 0:
                        index = 3;
                        break;
                    case 1:
                        index = 2;
                        break;
                }
                break;
        }
        return index;
    }
    /**
     * Reverses the 8K table: 38, 12 and 9 give positions 0, 1 and 2, and any other index gives 0.
     */
    public static int get8KVideoSizePositionByIndex(int index) {
        int position = 0;
        switch (index) {
            case 9:
                position = 2;
                break;
            case 12:
                position = 1;
                break;
            case 38:
                position = 0;
                break;
        }
        return position;
    }

    /**
     * Reverses the GIMBAL_8KC table: 37, 11 and 8 give positions 0, 1 and 2, and any other index
     * gives 0.
     */
    public static int get8KCVideoSizePositionByIndex(int index) {
        int position = 0;
        switch (index) {
            case 8:
                position = 2;
                break;
            case 11:
                position = 1;
                break;
            case 37:
                position = 0;
                break;
        }
        return position;
    }

    /**
     * Any type or index without a case gives position 0. For ByrdT_10X_Zoom, index 6 (the forward
     * method's default) maps to 0. Index 7, which the forward method returns for position 0, has
     * no case and reaches 0 through the default.
     */
    public static int getVideoSizePositionByIndex(Context context, GimbalType type, int index) {
        int position = 0;
        switch (type) {
            case ByrdT_10X_Zoom:
                switch (index) {
                    case 1:
                        position = 4;
                        break;
                    case 2:
                        position = 2;
                        break;
                    case 3:
                        position = 1;
                        break;
                    case 6:
                        position = 0;
                        break;
                    case 13:
                        position = 3;
                        break;
                }
                break;
            // Mirrors the forward 4K table: index 8 gives position 0 and index 9 gives 1, and
            // otherwise the position is 9 minus the index, so index 3 gives 6.
            case ByrdT_4k:
                switch (index) {
                    case 0:
                        position = 9;
                        break;
                    case 1:
                        position = 8;
                        break;
                    case 2:
                        position = 7;
                        break;
                    case 3:
                        position = 6;
                        break;
                    case 4:
                        position = 5;
                        break;
                    case 5:
                        position = 4;
                        break;
                    case 6:
                        position = 3;
                        break;
                    case 7:
                        position = 2;
                        break;
                    case 8:
                        position = 0;
                        break;
                    case 9:
                        position = 1;
                        break;
                }
                break;
            // GIMBAL_8KC and the three 8K-table types must use their own reverse helpers, because
            // their index values differ by one.
            case GIMBAL_8KC:
                position = get8KCVideoSizePositionByIndex(index);
                break;

            case ByrT_8k:
            case ByrT_IR_1K:

            case Small_Double_Light:
                position = get8KVideoSizePositionByIndex(index);
                break;

            case GIMBAL_FOUR_LIGHT:
                switch (index) {
                    case 37:
                        position = 0;
                        break;
                    case 54:
                        position = 1;
                        break;
                }
                break;

            case ByrdT_10X_C_Zoom:
                position = 0;
                break;
            // Two switches run in order, and the second overwrites the position when it matches:
            // index 0 gives 2, index 2 gives 1, and index 7 gives 0. Index 8 is set to 0 by the
            // first switch and left alone by the second. All three forward values (7, 2, 0) map
            // back to their positions.
            case ByrdT_4kc:
                switch (index) {
                    case 2:
                        position = 1;
                        break;
                    case 8:
                        position = 0;
                        break;
                }
                switch (index) {
                    case 0:
                        position = 2;
                        break;
                    case 2:
                        position = 1;
                        break;
                    case 7:
                        position = 0;
                        break;
                }
                break;
            case ByrdT_Loudspeaker:
            case ByrdT_Searchlight:
            case ByrdT_Gas_Detector:
                switch (index) {
                    case 2:
                        position = 0;
                        break;
                }
                break;

            case ByrdT_30X_Zoom:
                switch (index) {
                    case 1:
                        position = 4;
                        break;
                    case 2:
                        position = 3;
                        break;
                    case 3:
                        position = 2;
                        break;
                    case 7:
                        position = 1;
                        break;
                    case 8:
                        position = 0;
                        break;
                }
                break;
            case ByrdT_35X_Zoom:
                switch (index) {
                    case 2:
                        position = 1;
                        break;
                    case 3:
                        position = 0;
                        break;
                }
                break;
        }
        return position;
    }


    /**
     * @return 测光模式
     */
    public static String[] getMeteringModes(Context context, GimbalType type) {
        // GIMBAL_8KC, ByrT_8k and ByrdT_4kc use the 6K metering list; every other type uses the
        // flicker metering list.
        String[] array = null;
        int arrayID = 0;
        switch (type) {
            case GIMBAL_8KC:
            case ByrT_8k:
            case ByrdT_4kc:
                arrayID = R.array.Camera_6k_Metering_Mode;
                break;

            default:
                arrayID = R.array.Zoom4k_Camera_Metering_Mode_flicker;
                break;
        }
        array = context.getResources().getStringArray(arrayID);
        return array;
    }

    /**
     * @return AE锁定
     */
    public static String[] getAELocks(Context context, GimbalType type) {
        // The switch has only a default, so every type gets Camera_Common_Switch.
        String[] array = null;
        int arrayID = 0;
        switch (type) {

            default:
                arrayID = R.array.Camera_Common_Switch;
                break;
        }
        array = context.getResources().getStringArray(arrayID);
        return array;
    }

    /**
     * @return 抗闪烁
     */
    public static String[] getAntiFlickers(Context context, GimbalType type) {
        // There are three groups: ByrdT_4kc has its own list, the twelve listed types share the 6K
        // auto list, and the rest fall to the 4K list. Small_Double_Light and GIMBAL_FOUR_LIGHT
        // are not listed, so they fall to the 4K list.
        String[] array = null;
        int arrayID = 0;
        switch (type) {
            case ByrdT_4kc:
                arrayID = R.array.Zoom4kc_Camera_setting_anti_flicker;
                break;

            case ByrT_IR_1K:
            case ByrT_8k:
            case ByrdT_4k:
            case ByrdT_10X_Zoom:
            case ByrdT_10X_C_Zoom:
            case ByrdT_Loudspeaker:
            case ByrdT_Searchlight:
            case ByrdT_Gas_Detector:
            case ByrdT_None_Zoom:
            case ByrdT_30X_Zoom:
            case ByrdT_35X_Zoom:
            case GIMBAL_8KC:
                arrayID = R.array.Zoom6k_Camera_setting_anti_flicker_auto;
                break;
            default:
                arrayID = R.array.Zoom4k_Camera_setting_anti_flicker;
                break;
        }
        array = context.getResources().getStringArray(arrayID);
        return array;
    }

    /**
     * OSD watermark switch options
     */
    public static String[] getOSDWatermark(Context context, GimbalType type) {
        // The type is not consulted; every gimbal gets the common on/off list.
        String[] array = null;
        int arrayID = 0;

        arrayID = R.array.Camera_Common_Switch;

        array = context.getResources().getStringArray(arrayID);
        return array;
    }

    /**
     * photo save format options
     */
    public static String[] getPhotoSaveFormat(Context context, GimbalType type) {
        // The type is not consulted; every gimbal gets the same save-format list.
        String[] array = null;
        int arrayID = 0;

        arrayID = R.array.array_photo_save_format;

        array = context.getResources().getStringArray(arrayID);
        return array;
    }

    /**
     * @param ackData
     * @return 可见光参数
     */
    public static VLSettingParam getVisibleLightSettingParam(byte[] ackData) {
        // Bytes 0 and 1 are skipped, and the fields are read at fixed offsets 2 to 32. Five gimbal
        // types also read byte 33, and byte 34 when present. Only a null input returns null; a
        // shorter non-null array throws ArrayIndexOutOfBoundsException partway through.
        if (null == ackData) return null;

        VLSettingParam vlSettingParam = new VLSettingParam();
        int index = 2;// 从第3个字节（listvalue）开始读，去掉两个字节（包头，应答标记）
        vlSettingParam.vlPhotoResolution = ackData[index++];

        vlSettingParam.vlVideoResolution = ackData[index++];
        // The global copy is written before the rest of the reply is read. If a later read throws,
        // GlobalVariable already holds the new recording resolution.
        GlobalVariable.sVLRecordResolution = vlSettingParam.vlVideoResolution;

        // 可见光白平衡
        vlSettingParam.vlWB = ByteUtils.getBits(ackData[index], 0, 4);
        // Byte 4 holds two 4-bit fields: the low nibble is the white-balance mode and the high
        // nibble the manual colour-temperature value. index moves on only after the second read,
        // so both fields come from the same byte.
        vlSettingParam.vlWBManualCTValue = ByteUtils.getBits(ackData[index++], 4, 4);

        // 白平衡红色增强
        vlSettingParam.vlWBRedEnhanceValue = ackData[index++];
        // 白平衡蓝色增强
        vlSettingParam.vlWBBlueEnhanceValue = ackData[index++];

        // 曝光补偿
        vlSettingParam.vlEV = ackData[index++];
        // ISO值
        vlSettingParam.vlISO = ackData[index++];
        // 电子快门值
        vlSettingParam.vlElectronicShutter = ackData[index++];
        // 电子变焦微调值
        vlSettingParam.vlVariofocusMicroAdjust = ackData[index++];
        // 视频压缩格式
        vlSettingParam.vlVideoCompressType = ByteUtils.getBits(ackData[index], 0, 4);
        // Only the low nibble of byte 11 is decoded before moving on.
        index++;
        // 日夜模式
        vlSettingParam.vlDayNightMode = ByteUtils.getBits(ackData[index], 0, 2);
        // Byte 12 packs five fields: bits 0 to 1 day/night mode, bits 2 to 3 image style, bits 4
        // to 5 fog mode, bit 6 anti-shake and bit 7 bad-point correction.
        vlSettingParam.vlImageStyleState = ByteUtils.getBits(ackData[index], 2, 2);
        vlSettingParam.vlFogThroughMode = ByteUtils.getBits(ackData[index], 4, 2);
        vlSettingParam.vlAntiShake = ByteUtils.getBits(ackData[index], 6, 1);
        vlSettingParam.vlBadPointCorrection = ByteUtils.getBits(ackData[index], 7, 1);
        index++;
        // 数字变焦
        vlSettingParam.vlDigitalZoom = ByteUtils.getBits(ackData[index], 0, 3);
        // Only bits 0 to 2 of byte 13 are read.
        index++;

        // 可见光逆光补偿
        vlSettingParam.vlVisibleBackLightCompensationSwitch = ByteUtils.getBits(ackData[index], 7, 1);
        // Bytes 14, 15 and 16 share one layout: bit 7 is the on/off switch and bits 0 to 6 the
        // level, so the level ranges from 0 to 127.
        vlSettingParam.vlVisibleBackLightIntensity = ByteUtils.getBits(ackData[index], 0, 7);
        index++;

        // 可见光强光抑制
        vlSettingParam.vlVisibleHLCSwitch = ByteUtils.getBits(ackData[index], 7, 1);
        vlSettingParam.vlHLCIntensity = ByteUtils.getBits(ackData[index], 0, 7);
        index++;

        // 宽动态
        vlSettingParam.vlVisibleLightWidthDynamicSwitch = ByteUtils.getBits(ackData[index], 7, 1);
        vlSettingParam.vlVisibleLightWidthDynamic = ByteUtils.getBits(ackData[index], 0, 7);
        index++;

        // 可见光临时文件
        vlSettingParam.vlTFAllByte = ByteUtilsLowBefore.byte2short(ackData, index);

        // byte2short reads bytes 17 and 18 without moving index, so index is advanced by 2 here.
        index += 2;
        // 可见光卡剩余空间，高位最高bit为是否插卡
        byte[] rt = new byte[2];
        rt[0] = ackData[index++];
        // rt[0] takes byte 19, and rt[1] takes byte 20 with bit 7 cleared, so the card-present
        // flag does not enter the remaining-space value. hasTFCard gets that bit as 0 or 1; for
        // example, a byte 20 of 0x85 gives rt[1] = 0x05 and hasTFCard = 1.
        rt[1] = (byte) (ackData[index] & 0x7f);
        vlSettingParam.hasTFCard = (byte) ((ackData[index] & 0x80) >> 7);


        vlSettingParam.vlRemainTFAllByte = ByteUtilsLowBefore.byte2short(rt, 0);
        // Reading the flag left index on byte 20, so this step moves it to 21, the version low
        // byte.
        index++;

        // 可见光版本号
        vlSettingParam.vlVersionLowByte = ackData[index++];
        vlSettingParam.vlVersionHighByte = ackData[index++];

        // Only the high nibble of byte 23 is used.
        vlSettingParam.vlPreVideoResolution = (byte) ByteUtils.getBits(ackData[index], 4, 4);
        index++;

        // 可见光照片存储格式
        vlSettingParam.vlPhotoStorageFormat = ByteUtils.getBits(ackData[index], 4, 4);
        // Byte 24 is split into nibbles: the high nibble is the photo storage format and the low
        // nibble the video storage format.
        vlSettingParam.vlVideoStorageFormat = ByteUtils.getBits(ackData[index], 0, 4);
        index++;

        // 可见光AE锁定
        vlSettingParam.vlAELock = ByteUtils.getBits(ackData[index], 0, 4);
        // Only the low nibble of byte 25 is read.
        index++;

        // 细节增强
        vlSettingParam.enhanceDetailSwitch = ByteUtils.getBits(ackData[index], 7, 1);
        // Byte 26 uses the same switch-plus-level layout as bytes 14 to 16.
        vlSettingParam.enhanceDetailLevel = ByteUtils.getBits(ackData[index], 0, 7);
        index++;

        // 水印设置、抗闪烁
        vlSettingParam.vlOSDWaterMark = ByteUtils.getBits(ackData[index], 0, 1);
        vlSettingParam.vlOSDActionWaterMark = ByteUtils.getBits(ackData[index], 1, 1);
        // Byte 27 holds bit 0 for the OSD watermark, bit 1 for the action watermark and bits 4 to
        // 7 for anti-flicker.
        vlSettingParam.vlAntiFlicker = ByteUtils.getBits(ackData[index], 4, 4);
        index++;

        // 分组定拍-拍照参数设置
        vlSettingParam.photoFunction = ackData[index];
        // Bytes 28 to 31 are stored as raw signed bytes, so values above 127 arrive negative.
        index++;
        // 分组定拍-延时拍摄时间设置秒
        vlSettingParam.photoDelayTime = ackData[index];
        index++;
        // 分组定拍-拍照数目
        vlSettingParam.photoNumber = ackData[index];
        index++;
        // 分组定拍-预留
        vlSettingParam.photoReserved = ackData[index];
        index++;

        // 测光模式设置
        vlSettingParam.meteringModel = ackData[index];
        // After byte 32 index is 33; only the gimbal types below read further.
        index++;

        // 视频码流
        if (GlobalVariable.gimbalType == GimbalType.ByrT_8k ||
                GlobalVariable.gimbalType == GimbalType.GIMBAL_8KC ||
                GlobalVariable.gimbalType == GimbalType.ByrT_IR_1K ||
                GlobalVariable.gimbalType == GimbalType.Small_Double_Light ||
                GlobalVariable.gimbalType == GimbalType.GIMBAL_FOUR_LIGHT) {
            // 视频流编号
            vlSettingParam.vlVideoStream = ackData[index];
            index++;
            // The branch is chosen by GlobalVariable.gimbalType, not by anything in the reply, so
            // the same bytes decode differently depending on which gimbal is connected. Byte 33 is
            // the stream number. Byte 34 is read only when the array has at least 35 bytes; its
            // bits 2 to 7 become the output-stream value, which is also copied into
            // GlobalVariable.
            if (ackData.length >= 35) {
                byte data = ackData[index];
                // 输出流选项
                vlSettingParam.outputStreamValue = ByteUtils.getBits(data, 2, 6);
                GlobalVariable.sVideoOutputStream = vlSettingParam.outputStreamValue;
            }
        }

        return vlSettingParam;
    }

    /**
     * @param ackData
     * @return 红外模块参数
     */
    public static IRSettingParam getIRSettingParam(byte[] ackData) {

        // Calling this with null throws NullPointerException at the length check. Under 26 bytes
        // it returns null. Otherwise it reads offsets 2 to 25, plus 26 when present.
        IRSettingParam tmsGimbalParm = new IRSettingParam();

        // Twenty-six bytes cover the last fixed field, the remaining-space pair at bytes 24 and
        // 25.
        if (ackData.length >= 26) {
            int index = 2;
            // Byte 2 is split into bit 0 photo/video mode, bits 1 to 2 frame rate, bits 3 to 5
            // lighting algorithm, bit 6 auto shutter and bit 7 photo freeze shutter.
            tmsGimbalParm.photoVideoMode = getBits(ackData[index], 0, 1);
            tmsGimbalParm.irFrameRate = getBits(ackData[index], 1, 2);
            tmsGimbalParm.lightingAlgorithm = getBits(ackData[index], 3, 3);
            tmsGimbalParm.autoShutter = getBits(ackData[index], 6, 1);
            tmsGimbalParm.photosFreezeShutter = getBits(ackData[index], 7, 1);

            index++;
            // Byte 3 holds digital zoom in its low nibble and mirror mode in its high nibble.
            tmsGimbalParm.digitalZoom = getBits(ackData[index], 0, 4);
            tmsGimbalParm.imageMirror = getBits(ackData[index], 4, 4);

            index++;
            // Byte 4 holds pseudo-colour in its low nibble and image mode in its high nibble.
            tmsGimbalParm.pseudoColor = getBits(ackData[index], 0, 4);
            tmsGimbalParm.imageMode = getBits(ackData[index], 4, 4);


            index++;
            // Byte 5 carries seven one-bit flags in bits 0 to 6.
            tmsGimbalParm.mainTempShutter = getBits(ackData[index], 0, 1);
            tmsGimbalParm.TempOverlay = getBits(ackData[index], 1, 1);
            tmsGimbalParm.timePositionOverlay = getBits(ackData[index], 2, 1);
            tmsGimbalParm.tempPointType = getBits(ackData[index], 3, 1);
            tmsGimbalParm.TempArea = getBits(ackData[index], 4, 1);
            tmsGimbalParm.hotspotTrack = getBits(ackData[index], 5, 1);
            tmsGimbalParm.pointerShutter = getBits(ackData[index], 6, 1);

            index++;
            tmsGimbalParm.sharpeningParameters = getBits(ackData[index], 0, 4);
            index++;
            // These two fields use a fixed offset of 6, the same byte whose low nibble was just
            // read for sharpening. Bits 4 to 5 and bit 6 are taken from it after index has already
            // moved to 7.
            tmsGimbalParm.TempMode = getBits(ackData[6], 4, 2);
            tmsGimbalParm.enhanceMode = getBits(ackData[6], 6, 1);


            // Byte 7 is split into bits 0 to 2, 3 to 4 and 5 to 7.
            tmsGimbalParm.photoMode = getBits(ackData[index], 0, 3);
            tmsGimbalParm.photoStorageMode = getBits(ackData[index], 3, 2);
            tmsGimbalParm.videoStorageMode = getBits(ackData[index], 5, 3);

            index++;
            // Bytes 8, 9 and 10 are kept as signed bytes.
            tmsGimbalParm.photoInterval = ackData[index++];
            tmsGimbalParm.numContinuousPhoto = ackData[index++];

            tmsGimbalParm.brightness = ackData[index++];
            // 对比度按无符号字节处理
            byte contrastByte = ackData[index++];
            // Contrast is widened to 0 to 255: a byte of 0xC8 reads as -56 and becomes 256 - 56 =
            // 200.
            if (contrastByte < 0) {
                tmsGimbalParm.contrast = 256 + contrastByte;
            } else {
                tmsGimbalParm.contrast = contrastByte;
            }

            // Byte 12 holds the denoise level in bits 0 to 5 and the switch in bit 7.
            tmsGimbalParm.denoiseLevel = getBits(ackData[index], 0, 6);
            tmsGimbalParm.denoiseSwitch = getBits(ackData[index], 7, 1);

            index++;
            tmsGimbalParm.enhanceDetailLevel = getBits(ackData[index], 0, 7);
            tmsGimbalParm.enhanceDetailSwitch = getBits(ackData[index], 7, 1);

            index++;
            // IR ARM版本号
            tmsGimbalParm.irARMVersionByte = ByteUtilsLowBefore.byte2short(ackData, index);

            tmsGimbalParm.irARMVersionLowByte = ackData[index++];
            tmsGimbalParm.irARMVersionHighByte = ackData[index++];

            // IR 版本号
            tmsGimbalParm.irSoftVersionByte = ByteUtilsLowBefore.byte2short(ackData, index);
            tmsGimbalParm.irVersionLowByte = ackData[index++];
            tmsGimbalParm.irVersionHighByte = ackData[index++];
            // Day and month are single bytes at 18 and 19.
            tmsGimbalParm.irVersionDay = ackData[index++];
            tmsGimbalParm.irVersionMonth = ackData[index++];
            // The year at bytes 20 to 21 is read only as a whole value, so index must be moved by
            // 2 explicitly.
            tmsGimbalParm.irVersionYear = ByteUtilsLowBefore.byte2short(ackData, index);
            index += 2;

            // IR 临时文件占用存储空间
            tmsGimbalParm.irTFAllByte = ByteUtilsLowBefore.byte2short(ackData, index);
            tmsGimbalParm.irTFLowByte = ackData[index++];
            tmsGimbalParm.irTFHighByte = ackData[index++];

            // IR 剩余存储空间，最高bit为是否插卡
            short irRematinTFAllByte = ByteUtilsLowBefore.byte2short(ackData, index);
            // Bytes 24 to 25 combine the remaining space and the card-present flag. The two
            // getBits calls split the value at bit 15, and the raw bytes are then stored as well,
            // advancing index to 26.
            tmsGimbalParm.irRemainTFAllByte = ByteUtils.getBits(irRematinTFAllByte,0, 15);
            tmsGimbalParm.isInsertTF = ByteUtils.getBits(irRematinTFAllByte, 15, 1);
            tmsGimbalParm.irRemainTFLowByte = ackData[index++];
            tmsGimbalParm.irRemainTFHighByte = ackData[index++];

            // The output-stream byte is at offset 26, so it is read only when at least 27 bytes
            // arrived, as in the visible-light reply.
            if (ackData.length > index) {
                byte data = ackData[index++];
                tmsGimbalParm.outputStreamValue = ByteUtils.getBits(data, 2, 6);
            }


            // Each successful parse writes the decoded fields to the error log with an empty tag.
            // The vl and vlTF entries print whatever IRSettingParam holds for them, because this
            // method does not set those fields.
            Log.e("", "photoVideoMode---> "+tmsGimbalParm.photoVideoMode +
                    "\nimageMode---> "+tmsGimbalParm.imageMode +
                    "\nirFrameRate---> "+tmsGimbalParm.irFrameRate +
                    "\nlightingAlgorithm---> "+tmsGimbalParm.lightingAlgorithm +
                    "\nautoShutter---> "+tmsGimbalParm.autoShutter +
                    "\nimageMirror---> "+tmsGimbalParm.imageMirror +
                    "\npseudoColor---> "+tmsGimbalParm.pseudoColor +
                    "\nisInsertTF---> "+tmsGimbalParm.isInsertTF +
                    "\nTempOverlay---> "+tmsGimbalParm.TempOverlay +
                    "\ntimePositionOverlay---> "+tmsGimbalParm.timePositionOverlay +
                    "\nTempArea---> "+tmsGimbalParm.TempArea +
                    "\nhotspotTrack---> "+tmsGimbalParm.hotspotTrack +
                    "\nphotoMode---> "+tmsGimbalParm.photoMode +
                    "\nphotoStorageMode---> "+tmsGimbalParm.photoStorageMode +
                    "\nvideoStorageMode---> "+tmsGimbalParm.videoStorageMode +
                    "\nphotoInterval---> "+tmsGimbalParm.photoInterval +
                    "\nnumContinuousPhoto---> "+tmsGimbalParm.numContinuousPhoto +
                    "\nbrightness---> "+tmsGimbalParm.brightness +
                    "\ncontrast---> "+tmsGimbalParm.contrast +
                    "\ndigitalZoom---> "+tmsGimbalParm.digitalZoom +
                    "\ndenoiseLevel---> "+tmsGimbalParm.denoiseLevel +
                    "\ndenoiseSwitch---> "+tmsGimbalParm.denoiseSwitch +
                    "\nenhanceDetailLevel---> "+tmsGimbalParm.enhanceDetailLevel +
                    "\nenhanceDetailSwitch---> "+tmsGimbalParm.enhanceDetailSwitch +
                    "\nvlPhotoResolution---> "+tmsGimbalParm.vlPhotoResolution +
                    "\nvlVideoResolution---> "+tmsGimbalParm.vlVideoResolution +
                    "\nvlWB---> "+tmsGimbalParm.vlWB +
                    "\nvlEV---> "+tmsGimbalParm.vlEV +
                    "\nvlISO---> "+tmsGimbalParm.vlISO +
                    "\nirTFHighByte---> "+tmsGimbalParm.irTFHighByte +
                    "\nirTFLowByte---> "+tmsGimbalParm.irTFLowByte +
                    "\nvlTFHighByte---> "+tmsGimbalParm.vlTFHighByte +
                    "\nvlTFLowByte---> "+tmsGimbalParm.vlTFLowByte +
                    "\nirVersionYear---> "+tmsGimbalParm.irVersionYear +
                    "\nirVersionMonth---> "+tmsGimbalParm.irVersionMonth +
                    "\nirVersionDay---> "+tmsGimbalParm.irVersionDay +
                    "\nvlVersionHighByte---> "+tmsGimbalParm.vlVersionHighByte +
                    "\nvlVersionLowByte---> "+tmsGimbalParm.vlVersionLowByte +
                    "\n");
            return tmsGimbalParm;
        }
        return null;

    }

    /**
     * Reads count bits of data starting at bit offset.
     */
    public static int getBits(byte data, int offset, int count) {
        // The byte is sign-extended to int before the shift, and the mask removes those extra bits
        // as long as offset plus count is at most 8. For example, 0xA5 (-91) with offset 4 and
        // count 2 gives -91 >> 4 = -6, and masking with 0xff >> 6 = 3 gives 2, which is bits 5 and
        // 4 of 1010 0101.
        return (data >> offset) & (0xff >> (8 - count));
    }

    /**
     * Returns true when the global insertSD flag is set or SdCardSum is positive. Otherwise it
     * consults checkTMSSDCard, but only for ByrdT_TMS, ByrT_IR_1K and Small_Double_Light. Because
     * SdCardSum is not positive at that point, only code 1 (SdCardSum 0 and Sd2CardSum above 0)
     * gives true; for example SdCardSum 0 with Sd2CardSum 2 is true. Every other gimbal type
     * returns false.
     */
    public static boolean isInsertSDCard() {
        if (GlobalVariable.insertSD) {
            return true;
        } else {
            if (GlobalVariable.SdCardSum > 0) {
                return true;
            } else {
                boolean isNew = GlobalVariable.gimbalType == GimbalType.ByrdT_TMS
                        || GlobalVariable.gimbalType == GimbalType.ByrT_IR_1K
                        || GlobalVariable.gimbalType == GimbalType.Small_Double_Light;
                if (isNew) {
                    int res = checkTMSSDCard();
                    if (res == 3) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int checkTMSSDCard() {
        String strInfo = "SdCardSum = " + GlobalVariable.SdCardSum+"; Sd2CardSum = "+GlobalVariable.Sd2CardSum;
        // Codes 0 and 2 need SdCardSum above 0 and code 1 needs it to be exactly 0. A negative
        // SdCardSum therefore falls to 3 even when Sd2CardSum is positive.
        if (GlobalVariable.SdCardSum > 0 && GlobalVariable.Sd2CardSum > 0) {  //0 两个都插入了

            return 0;
        } else if (GlobalVariable.SdCardSum == 0 && GlobalVariable.Sd2CardSum > 0) { // 1 可见光SD卡没有，红外SD卡有
            return 1;
        } else if (GlobalVariable.SdCardSum > 0 && GlobalVariable.Sd2CardSum == 0) { // 2 可见光SD卡有，红外SD卡没有
            return 2;
        }
        return 3;// 两个SD卡都没有
    }

    public static boolean isMemoryFull() {
        // Returns true if the general memory-full flag is set. For the five listed types it also
        // returns true when the IR memory-full flag is set; for any other type that flag is
        // ignored.
        if (GlobalVariable.isShowMemeryIsFull ||
                ((GlobalVariable.gimbalType == GimbalType.GIMBAL_FOUR_LIGHT ||
                        GlobalVariable.gimbalType == GimbalType.ByrdT_TMS ||
                        GlobalVariable.gimbalType == GimbalType.ByrdT_GTIR800 ||
                        GlobalVariable.gimbalType == GimbalType.ByrT_IR_1K ||
                        GlobalVariable.gimbalType == GimbalType.Small_Double_Light) && GlobalVariable.isShowIRMemoryIsFull)) {
            return true;
        }
        return false;
    }
}
