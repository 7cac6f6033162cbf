package com.ixrivex.fieldForce.utilities.openCV

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfDouble
import org.opencv.imgproc.Imgproc

import kotlin.math.pow

class ImageBlurDetector {
	fun isImageBlurred(
		context: Context,
		threshold: Double,
		bitmap: Bitmap?
	): Pair<Boolean, Double> {
		// Convert the bitmap to a Mat (OpenCV image representation)
		val matImage = convertBitmapToMat(bitmap)

		// Convert the image to grayscale
		val grayImage = Mat()
		Imgproc.cvtColor(matImage, grayImage, Imgproc.COLOR_BGR2GRAY)

		// Calculate the Laplacian variance
		val laplacianImage = Mat()
		// CV_64F keeps negative Laplacian responses that an 8-bit result would clip.
		Imgproc.Laplacian(grayImage, laplacianImage, CvType.CV_64F)
		val mean = MatOfDouble()
		val stdDevMat = MatOfDouble()
		Core.meanStdDev(laplacianImage, mean, stdDevMat)
		// The gray image has one channel, so only [0][0] is read.
		val stdDev = stdDevMat[0,0][0]
		// Variance is stdDev squared; for example, a stdDev of 10 gives a focusMeasure of 100.
		var focusMeasure = stdDev.pow(2.0)

		// Release resources
		matImage.release()
		grayImage.release()
		laplacianImage.release()

		Log.d("imgBD", "focusMeasure = $focusMeasure")

		// Blurred when the Laplacian variance is below the threshold
		return Pair(focusMeasure < threshold, focusMeasure)
	}

	private fun convertBitmapToMat(bitmap: Bitmap?): Mat {
		// A null bitmap throws here.
		val mat = Mat(bitmap!!.height, bitmap.width, CvType.CV_8UC4)
		Utils.bitmapToMat(bitmap, mat)
		return mat
	}
}
