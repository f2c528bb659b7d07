/*
 * Shows an ad dialog while a Progress runs. It mirrors the Progress into a bar and a title, shows
 * the ad image, and reports clicks and completion to an AdListener. Completion needs two things:
 * the Progress must be finished, and the ad's display time must have run out. A Timer posts
 * "slot.progress.timer" through HYCenter every 100 ms, and slotHandled turns each post into
 * onTimer. Whichever of complete(Progress) or onTimer finds both conditions met calls onComplete.
 * onStop cancels the timer, detaches the observer and unregisters the slot.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.PlatformDownloader;
import com.ralnelia.lohsy.ljsomsh.Progress;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.SlotListener;
import com.ralnelia.lohsy.ljsomsh.aas.AdInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MOProgressForm extends ActivityDialog implements HYConstants,
		SlotListener, PlatformDownloader.DownloadListener,
		Progress.ProgressObserver {

	private Progress progress;
	private ImageButton adButton;
	private ImageView ivIcon;
	private ProgressBar progressBar;
	private TextView adTitle;
	private RelativeLayout rl;

	private Thread thread;
	private AdInfo info;

	/**
	 * Taken from the Progress at construction and set to true by complete(Progress).
	 */
	private boolean isComplete;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Display time left, cut by 100 on each 100 ms tick; 0 means nothing is pending, which lets
	 * complete(Progress) finish at once.
	 */
	private int seconds;
	private AdListener listener;

	public interface AdListener {
		void onComplete(MOProgressForm progressForm, AdInfo info);

		void onAdClicked(MOProgressForm progressForm, AdInfo info);
	}

	/**
	 * A missing path or a file that does not decode leaves the loading animation showing; ivIcon
	 * is hidden only once a bitmap is set.
	 */
	public void setImage(File filePath) {
		if (null == filePath) {
			return;
		}
		String path = filePath.getAbsolutePath();
		Bitmap bmp = BitmapFactory.decodeFile(path);

		if (null == bmp) {
			return;
		}
		adButton.setImageBitmap(bmp);
		ivIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Observer callback; the constructor also calls it once so the bar and title show the state
	 * before the first update.
	 */
	@Override
	public void changed(Progress progress) {
		int max = progress.getMax();
		int cur = progress.getProgress();
		ProgressBar pBar = progressBar;
		pBar.setMax(max);
		pBar.setProgress(cur);

		String vTitle = progress.getMessage();

		adTitle.setText(vTitle);
	}

	public void complete(Progress progress) {
		isComplete = true;

		rl.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		// While display time remains, completion is left to onTimer, which checks isComplete when
		// the countdown ends.
		if (0 < seconds) {
			return;
		}
		AdInfo vInfo = info;
		if (null == vInfo) {
			return;
		}

		HYLog.info("PF.complete");
		complete();
	}

	public void clearTimer() {
		if (null != this.timer) {
			Timer run = this.timer;

			run.cancel();
			this.timer = null;
		}
		// Zeroing seconds means a later complete(Progress) no longer waits for the countdown.
		this.seconds = 0;
	}

	/**
	 * Called by HYActivity.state by reflection with the activity and its argument map. Each
	 * missing "arg.listener", "arg.progress" or "arg.info" entry ends construction early, so the
	 * views and fields after it stay unbound.
	 */
	public MOProgressForm(HYActivity aActivity, HashMap<String, Object> aArgs) {
		super(aActivity);

		Context ctx = getContext();
		setContentView(R.layout.dalnelix_platform_progress);
		final MOProgressForm form = this;

		// 1 Check the parameters
		AdListener vAdListener = (AdListener) aArgs.get("arg.listener");
		if (null == vAdListener) {
			HYLog.error("invalid argument - listener");
			return;
		}
		listener = vAdListener;

		// 2 Check the progress
		Progress vProgress = (Progress) aArgs.get("arg.progress");
		if (null == vProgress) {
			HYLog.error("invalid argument - progress");
			return;
		}
		this.progress = vProgress;
		this.isComplete = vProgress.isFinished();

		// 3 Check the Ad info
		AdInfo vAdInfo = (AdInfo) aArgs.get("arg.info");
		if (null == vAdInfo) {
			HYLog.error("invalid argument - ad info");
			return;
		}
		this.info = vAdInfo;

		// 4 Check the layout
		ivIcon = this.findViewById(R.id.dalnelix_id_img);

		// 4.1 show loading animation
		AnimationDrawable vAnimationDrawable = (AnimationDrawable) ivIcon.getBackground();
		vAnimationDrawable.start();

		// 5 Shows the AD button
		ImageButton vButton = this.findViewById(R.id.dalnelix_id_ad);
		vButton.setBackgroundColor(vAdInfo.getBackgroundColor());
		vButton.setContentDescription(vAdInfo.getDescription());
		vButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				form.onAdPressed();
			}
		});
		this.adButton = vButton;

		// UI Control Section
		// Title
		this.adTitle = (TextView) this.findViewById(R.id.dalnelix_tv_title);
		// Progress bar
		this.progressBar = (ProgressBar) this.findViewById(R.id.dalnelix_progress_bar);
		// Top-Title Bar: Hide
		this.rl = (RelativeLayout) this.findViewById(R.id.dalnelix_title_bar);

		// Registered before the first changed() call so later updates are not missed.
		vProgress.setObserver((Progress.ProgressObserver) this);
		this.changed(vProgress);

		final Context aCtx = ctx;
		String vSlot = "slot.progress.timer";
		final HYCenter vCenter = HYCenter.shared();

		// The slot is registered before the timer starts; the timer task only posts a slot
		// message, and onTimer runs from slotHandled.
		vCenter.slotRegister(vSlot, this);
		this.timerTask = new TimerTask() {
			@Override
			public void run() {

				vCenter.slotMessage("slot.progress.timer", null);
			}
		};
		// Example: a duration of 40 is raised to 100 and ends on the first tick, while 250 goes
		// 150, 50, -50 and ends on the third tick, about 300 ms after scheduling.
		int vSeconds = vAdInfo.getDuration();
		if (0 < vSeconds) {
			if (100 > vSeconds) {
				vSeconds = 100;
			}
			this.seconds = vSeconds;
			this.timer = new Timer(true);
			this.timer.schedule(this.timerTask, 100, 100);
		} else if (this.isComplete) {
			HYLog.info("PF.skip");
			complete();
		}

		String vName = vAdInfo.getImageName();
		File vImage = PlatformDownloader.resolveFile(aCtx, 63, "", vName);

		// A local file that already exists is shown at once; otherwise a download starts and
		// downloaded() sets the image when it arrives.
		if (null != vImage && vImage.exists() && !vImage.isDirectory()) {
			this.setImage(vImage);
		} else {
			// Download the image files
			final PlatformDownloader downloader = vCenter.getDownloader();
			String vPath = vAdInfo.getImageUrl();

			downloader.startDownload(aCtx, vPath, 127, this);
		}

		int width = vAdInfo.getWidth();
		int height = vAdInfo.getHeight();
		Window window = this.getWindow();
		WindowManager.LayoutParams layout = window.getAttributes();

		// The window takes the ad's width and height exactly as given.
		layout.width = width;
		layout.height = height;
		window.setAttributes(layout);
		// Hide the title bar
		rl.setVisibility(View.INVISIBLE);
	}

	@Override
	public void downloaded(Context aCtx, String aPath, File aFile,
			String aAttachment) {
		if (null == aFile) {
			return;
		}
		AdInfo vInfo = this.info;
		String vName = vInfo.getImageName();

		HYLog.info("PF.downloaded: " + vName);
		// A file whose attachment names a different image than this ad's is deleted rather than
		// shown; a null attachment is accepted.
		if (null != aAttachment && !aAttachment.equals(vName)) {
			HYLog.info("PF.rm: " + aAttachment);
			aFile.delete();
			return;
		}
		this.setImage(aFile);
	}

	public void onAdPressed() {
		AdInfo vInfo = this.info;

		if (null == vInfo) {
			HYLog.info("Invalid the Ad Info!");
			return;
		}
		AdListener vListener = this.listener;
		if (null == vListener) {
			HYLog.info("Invalid the listener!");
			return;
		}
		vListener.onAdClicked(this, vInfo);
	}

	@Override
	public void onStart() {
		HYLog.info("PF.onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Thread vThread = this.thread;

		if (null != vThread && vThread.isAlive()) {
			vThread.interrupt();
		}

		this.clearTimer();
		this.progress.setObserver((Progress.ProgressObserver) null);

		String vSlot = "slot.progress.timer";
		HYCenter vCenter = HYCenter.shared();

		vCenter.slotUnregister(vSlot);
		super.onStop();
		HYLog.info("PF.onStop");
	}

	public void onTimer() {
		// Example: with seconds at 150, the first tick leaves 50 and returns, and the next tick
		// reaches -50, which stops the timer and completes if the Progress is already finished.
		int vSeconds = this.seconds - 100;

		this.seconds = vSeconds;
		if (0 < vSeconds) {
			return;
		}
		this.clearTimer();
		if (!this.isComplete) {
			return;
		}
		HYLog.info("PF.onTimer");
		complete();
	}

	@Override
	public void slotHandled(String aSlot, Map<String, Object> aArgs) {
		// -1 marks a slot with no handler, so only the timer slot reaches onTimer.
		int vi = -1;

		// Other slots are ignored.
		switch (aSlot) {
		case "slot.progress.timer":
			vi = 0;
			break;
		default:
			break;
		}
		switch (vi) {
		case 0:
			this.onTimer();
			return;
		default:
			return;
		}
	}

	/**
	 * Shared by onTimer, complete(Progress) and the constructor; it does nothing if the info or
	 * the listener was never set.
	 */
	private void complete() {
		AdInfo vInfo = this.info;

		if (null == vInfo) {
			HYLog.info("Invalid the Ad Info!");
			return;
		}
		AdListener vListener = this.listener;
		if (null == vListener) {
			HYLog.info("Invalid the listener!");
			return;
		}
		vListener.onComplete(this, vInfo);
	}

}
