/*
 * Opens the camera in onResume and frees it in onPause, previewing onto a SurfaceView whose
 * callbacks track whether the surface exists. Frames arrive one at a time through one-shot preview
 * callbacks. Each frame is decoded as a QR code, and the callback is armed again whenever no code
 * is found or the decoded JSON gives no room id. The first frame that yields a room starts
 * BindLoadActivity and closes the scanner.
 */
package com.welvatra.sytu.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvatra.sytu.R;
import com.welvatra.sytu.data.Room;
import com.welvatra.sytu.load.activity.BindLoadActivity;

import java.io.IOException;

/**
 * Scans a room's QR code ({"room_id":"…","room_name":"…"}) with the camera and hands the room,
 * with the StudentId it was given and an empty DeleteId, to BindLoadActivity.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private SurfaceView m_previewSurfaceView;			//摄像头预览
	private TextView m_statusTextView;					//扫描状态提示
	private Camera m_camera;
	/**
	 * Lets onResume and surfaceCreated work in either order: whichever runs second connects the
	 * camera to the surface.
	 */
	private boolean m_bHasSurface = false;
	/**
	 * Stays empty without extras; a bundle without StudentId stores null.
	 */
	private String m_strStudentId = "";
	/**
	 * One reader is reused for every frame, and reset after each attempt.
	 */
	private QRCodeReader m_qrCodeReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		m_previewSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
		m_statusTextView = (TextView) findViewById(R.id.status_view);
		m_previewSurfaceView.getHolder().addCallback(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			m_strStudentId = bundle.getString("StudentId");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview starts without a surface; the surface is handed to the camera once it
		// exists (allowed once after startPreview).
		try {
			// Any failure here, including a null camera, lands in the catch and shows a failure
			// text; a camera opened before a later step fails is still released in onPause.
			m_camera = Camera.open();
			if (m_bHasSurface) {
				m_camera.setPreviewDisplay(m_previewSurfaceView.getHolder());
			}
			m_camera.startPreview();
			// At most one frame is delivered per arming, and onPreviewFrame arms it again, so
			// frames are decoded one after another.
			m_camera.setOneShotPreviewCallback(this);
			m_statusTextView.setText("请将房间二维码置于画面中");
		} catch (Exception e) {
			Log.e(TAG, "打开摄像头失败", e);
			m_statusTextView.setText("无法打开摄像头");
		}
	}

	@Override
	protected void onPause() {
		if (m_camera != null) {
			// The callback is cleared before stop and release; nulling m_camera makes
			// surfaceCreated skip it.
			m_camera.setPreviewCallback(null);
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_bHasSurface = true;
		if (m_camera != null) {
			try {
				m_camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e(TAG, "设置摄像头预览失败", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_bHasSurface = false;
	}

	/** 解码一帧NV21预览图像中的二维码 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview buffer is NV21, and the luminance source reads its first width×height bytes,
		// the Y plane: 307200 bytes at 640×480.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result = null;
		try {
			result = m_qrCodeReader.decode(bitmap);
		} catch (ReaderException e) {
			// 本帧中没有二维码，继续扫描
		} finally {
			m_qrCodeReader.reset();
		}
		// No code in this frame: ask for the next frame and keep the current status text.
		if (result == null) {
			camera.setOneShotPreviewCallback(this);
			return;
		}
		Room room = null;
		try {
			// Text that is not a JSON object throws a JsonParseException, which is logged and
			// leaves room null; JSON without the id Room expects gives a null id.
			room = new Gson().fromJson(result.getText(), Room.class);
		} catch (JsonParseException e) {
			Log.e(TAG, "二维码内容不是房间信息：" + result.getText());
		}
		// A parse failure and a missing or empty id both keep scanning and show a warning.
		if (room == null || room.getId() == null || room.getId().equals("")) {
			m_statusTextView.setText("该二维码不是房间二维码，请重新扫描");
			camera.setOneShotPreviewCallback(this);
			return;
		}
		Intent intent = new Intent(CaptureActivity.this, BindLoadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("StudentId", m_strStudentId);
		bundle.putString("RoomId", room.getId());
		bundle.putString("RoomName", room.getRoom_name());
		bundle.putString("DeleteId", "");
		intent.putExtras(bundle);
		startActivity(intent);
		// Scanning ends at the first accepted code; onPause, which runs as the screen leaves,
		// releases the camera.
		finish();
	}
}
