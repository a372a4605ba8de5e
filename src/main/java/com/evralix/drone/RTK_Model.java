/*
 * Turns an RTK status code into a label from a fixed table; parseRTKStatus builds a model from the
 * low byte of a short.
 */
package com.evralix.drone;

/**
 * RTK 定位状态
 */
public class RTK_Model {
    private static final String[] STATUS = {"None", "2D", "3D", "Float", "Fixed"};

    private String rtk1_status = STATUS[0];
    private byte rtkAntenna;

    /**
     * 低字节为 rtk1 状态码：0 None, 1 2D, 2 3D, 3 Float, 4 Fixed
     */
    public static RTK_Model parseRTKStatus(short status) {
        RTK_Model model = new RTK_Model();
        // The cast keeps only the low byte: for example, 0x0204 becomes 4, which gives "Fixed".
        model.rtk1_status = parseRTK2Status((byte) status);
        return model;
    }

    public static String parseRTK2Status(byte status) {
        // Codes outside 0 to 4, including negative bytes such as 0xFF, fall back to "None" instead
        // of throwing.
        if (status < 0 || status >= STATUS.length) {
            return STATUS[0];
        }
        return STATUS[status];
    }

    public void setRtkAntenna(byte rtkAntenna) {
        this.rtkAntenna = rtkAntenna;
    }

    public String getRtk1_status() {
        return rtk1_status;
    }
}
