package com.alsario.durianwireless.fragment;

import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.service.DownloadHelper;
import com.alsario.durianwireless.content.service.DownloadProgressListener;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.DurianCircleView;
import com.alsario.sdk.http.AlsaRioHttpConstantData;

import java.util.ArrayList;

/**
 * 测速: downloads the test file testCount times, one after another, into tempDirectory. Every
 * half second the bytes received so far move the gauge to the download's speed; at the end the
 * gauge shows the average speed.
 */
public class WiFiSpeedFragment extends BaseFragment implements View.OnClickListener, DownloadProgressListener, Runnable {
	private final String testFileUrl = AlsaRioHttpConstantData.AlsaRio_SDK_SERVER + "/statics/speedtest/speedtest.bin";
	private final int testCount = 3;

	/**
	 * Ids of the downloads under way, as Long.
	 */
	ArrayList taskIds = new ArrayList();
	DownloadHelper downloadService = null;
	String tempDirectory = "durian_speedtest";
	DurianCircleView circleView = null;
	/**
	 * Bytes per second of the download under way, or of the last one.
	 */
	long currentSpeed = 0;
	float progress = 0;
	/**
	 * Share of the test done, 1 at the end.
	 */
	float progressRatio = 0;
	float progressAngle = 0;
	String speedValue = "0";
	String speedUnit = "b/s";
	/**
	 * The gauge's marks in bytes per second; the dial has six equal parts between them.
	 */
	int[] speedIntervals = { 0, 64 * 1024, 256 * 1024, 512 * 1024, 1024 * 1024, 5 * 1024 * 1024, 10 * 1024 * 1024 };
	Handler handler = new SpeedTestHandler(this);

	private int finishedCount = 0;
	private long startTime = 0;
	private long totalBytes = 0;
	private long totalTime = 0;

	private void startNextDownload() {
		startTime = System.currentTimeMillis();
		long taskId = downloadService.enqueueDownload(testFileUrl, "speedtest", tempDirectory,
				"speedtest_" + finishedCount + ".bin", this);
		taskIds.add(taskId);
	}

	/**
	 * Each of the six parts of the dial is 40 degrees, and the angle moves linearly within a part.
	 * The angle becomes the next move's starting point.
	 */
	void updateProgressAngle() {
		int i = 1;
		while (i < 6 && currentSpeed > speedIntervals[i]) {
			i++;
		}
		float part = (float) (currentSpeed - speedIntervals[i - 1]) / (speedIntervals[i] - speedIntervals[i - 1]);
		progressAngle = (i - 1 + Math.min(part, 1)) * 40;
		progress = progressAngle;
	}

	/**
	 * Asks the download under way for its progress, every half second until the test ends.
	 */
	@Override
	public void run() {
		if (!taskIds.isEmpty()) {
			downloadService.queryProgress((Long) taskIds.get(taskIds.size() - 1));
		}
		if (progressRatio < 1) {
			handler.postDelayed(this, 500);
		}
	}

	@Override
	public void onDownloadProgress(long downId, int downStatus, int current, int maxValue) {
		// A download that has ended is reported once.
		if (!taskIds.contains(Long.valueOf(downId))) {
			return;
		}
		long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
		currentSpeed = current * 1000L / elapsed;
		if (downStatus == DownloadManager.STATUS_SUCCESSFUL) {
			taskIds.remove(Long.valueOf(downId));
			totalBytes += current;
			totalTime += elapsed;
			finishedCount++;
			progressRatio = (float) finishedCount / testCount;
		} else if (downStatus == DownloadManager.STATUS_FAILED) {
			taskIds.remove(Long.valueOf(downId));
			// A failed download ends the test with what was measured before it.
			progressRatio = 1;
		}
		// The text shows each download's speed, and the average one at the end.
		long shownSpeed = (progressRatio == 1 && totalTime > 0) ? totalBytes * 1000 / totalTime : currentSpeed;
		speedValue = CommonUtils.formatFileSize(shownSpeed, true, false);
		speedUnit = CommonUtils.formatFileSize(shownSpeed, true, true).substring(speedValue.length()) + "/s";
		new SpeedTestThread(this).start();
		if (downStatus == DownloadManager.STATUS_SUCCESSFUL && progressRatio < 1) {
			startNextDownload();
		}
	}

	@Override
	public boolean handleBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		FragmentHostActivity client = ((FragmentHostActivity) getActivity());
		switch (v.getId()) {
		case R.id.title_left_action_btn:
			if (client != null) {
				client.performAction(1, "WiFiSpeedFragment", null, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_speed_fragment, container, false);
		rootView.findViewById(R.id.title_left_action_btn).setOnClickListener(this);
		circleView = (DurianCircleView) rootView.findViewById(R.id.durian_speed_circle_view);

		downloadService = new DownloadHelper(getActivity());
		downloadService.registerCompletionReceiver();
		startNextDownload();
		handler.postDelayed(this, 500);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Leaving stops the download under way and deletes the test files.
		handler.removeCallbacks(this);
		downloadService.unregisterCompletionReceiver();
		new SpeedDownloadStopThread(this).start();
		new SpeedFileCleanupThread(this).start();
		super.onDestroyView();
	}
}
