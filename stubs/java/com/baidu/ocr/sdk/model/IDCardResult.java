// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model.IDCardResult): the recognised fields of
// an ID card. The stand-in OCR never produces one (see OCR); the app only reads toString().
package com.baidu.ocr.sdk.model;

public class IDCardResult {
}
