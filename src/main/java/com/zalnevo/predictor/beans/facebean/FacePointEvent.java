/*
 * Class with no fields or methods; its instances carry only their type.
 */
package com.zalnevo.predictor.beans.facebean;

public class FacePointEvent {
}
