// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model.IDCardParams): the parameters of one
// ID-card recognition request.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality = 20;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    /** "front" 正面 / "back" 反面 */
    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    /** 压缩质量 0-100 */
    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }
}
