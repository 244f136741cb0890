/*
 * Camera screen that shoots photos and shows them, together with photos already picked from the
 * album, as thumbnails in a horizontal strip. The strip's list picList is built from the static
 * Bimp.tempSelectBitmap paths followed by Bimp.cameradrr; a shot adds to cameradrr and picList,
 * and a delete removes from all three. The finish button commits both shared lists into Bimp.drr
 * and clears them, cancel clears them without committing, and the album button just closes the
 * screen leaving them intact. Cancel and finish also finish each activity in
 * ImageGroupBuyGridActivity.allPicsList when ImagesSelectionActivity.choicePicsList is not null.
 */
package com.zenbefen.android.factory.images;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.bitmap.BitmapCompressUtil;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CustomCameraActivity extends CustomCameraBaseActivity {

	private ImageView cameraPreviewFlash, cameraPreviewChange, cameraPreviewShot, cameraGoAlbumIv;
	private LinearLayout cameraPreviewBootom, cameraPicsLayout, cameraPreviewFinishLayout;
	private HorizontalScrollView cameraPicsHorlayout;
	private TextView cameraPreviewCancle, cameraPreviewFinish, cameraPreviewPicsNum;
	
	/**
	 * Maximum picture count from the intent's max_count extra; -1, also the default when the extra
	 * is absent, means no limit.
	 */
	private int max_count;
	
	/**
	 * Paths shown in the strip, album picks first and camera shots after; the count badge and
	 * thumbnail positions are indexes into this list.
	 */
	private ArrayList<String> picList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_camera_layout);
		
		assignViews();
		initCameraView();
		max_count = getIntent().getIntExtra("max_count", -1);
		
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			picList.add(Bimp.tempSelectBitmap.get(i).imagePath);
		}

		for (int i =0; i<Bimp.cameradrr.size(); i++) {
			picList.add(Bimp.cameradrr.get(i));
		}
		
		// Draws the strip, then shows the count badge only when there is at least one picture.
		addCameraPic();
		if (picList.size() != 0) {
			cameraPreviewPicsNum.setVisibility(View.VISIBLE);
			cameraPreviewPicsNum.setText(picList.size() + "");
		}else {
			cameraPreviewPicsNum.setVisibility(View.GONE);
		}
		
		setListens();
	}

	private void assignViews() {
		mCameraPreview = (SquareCameraPreview) findViewById(R.id.camera_preview_view);
		cameraPreviewFlash = (ImageView) findViewById(R.id.camera_preview_flash);
		cameraPreviewChange = (ImageView) findViewById(R.id.camera_preview_change);
		cameraPreviewBootom = (LinearLayout) findViewById(R.id.camera_preview_bootom);

		cameraPicsHorlayout = (HorizontalScrollView) findViewById(R.id.camera_pics_Horlayout);
		cameraPicsLayout = (LinearLayout) findViewById(R.id.camera_pics_layout);
		cameraGoAlbumIv = (ImageView) findViewById(R.id.camera_go_albumIv);
		cameraPreviewCancle = (TextView) findViewById(R.id.camera_preview_cancle);
		cameraPreviewShot = (ImageView) findViewById(R.id.camera_preview_shot);
		cameraPreviewFinishLayout = (LinearLayout) findViewById(R.id.camera_preview_finish_layout);
		cameraPreviewPicsNum = (TextView) findViewById(R.id.camera_preview_pics_num);
		cameraPreviewFinish = (TextView) findViewById(R.id.camera_preview_finish);
	}

	private void setListens() {
		cameraPreviewChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickCameraChange();
				hideFlashView(cameraPreviewFlash);
			}
		});
		cameraPreviewFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickCameraFlash();
				hideFlashView(cameraPreviewFlash);
			}
		});
		cameraPreviewShot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With max_count 9, five pictures already in Bimp.drr and four on this screen, 5 +
				// 4 = 9 reaches the limit and a toast replaces the shot; -1 skips the check
				// entirely.
				if (max_count != -1) {
					// Stops at the limit once the committed list plus this screen's list has
					// reached max_count.
					if (Bimp.drr.size() + picList.size() >= max_count) {
						CustomToast.showToast(mContext,"选择的图片不能超过"+max_count+"张",100);
						return;
					}else {
						mClickTakePicture();
					}
				}else {
					mClickTakePicture();
				}
			}
		});
		cameraPreviewCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stops the preview before closing and clears hasStartPreview to match.
				if (mCamera != null) {
					stopCameraPreview();
					hasStartPreview = false;
				}
				if (ImagesSelectionActivity.choicePicsList != null) {
					for (int i = 0; i < ImageGroupBuyGridActivity.allPicsList.size(); i++) {
						ImageGroupBuyGridActivity.allPicsList.get(i).finish();
					}
				}
				// Discards both pending lists without copying anything to Bimp.drr.
				Bimp.tempSelectBitmap.clear();
				Bimp.cameradrr.clear();
				finish();
			}
		});
		cameraPreviewFinishLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty strip there is nothing to commit, so the button does nothing.
				if (picList.size() == 0) {
					return;
				}

				if (mCamera != null) {
					stopCameraPreview();
					hasStartPreview = false;
				}
				if (ImagesSelectionActivity.choicePicsList != null) {
					for (int i = 0; i < ImageGroupBuyGridActivity.allPicsList.size(); i++) {
						ImageGroupBuyGridActivity.allPicsList.get(i).finish();
					}
				}
				
				// Camera shots are appended to Bimp.drr before album picks, the reverse of their
				// order in picList.
				if (Bimp.cameradrr.size() != 0) {
					for (int i = 0; i < Bimp.cameradrr.size(); i++) {
						Bimp.drr.add(Bimp.cameradrr.get(i));
					}
				}
				
				if (Bimp.tempSelectBitmap.size() != 0) {
					for (int i = 0; i <  Bimp.tempSelectBitmap.size(); i++) {
						Bimp.drr.add(Bimp.tempSelectBitmap.get(i).imagePath);
					}
				}
				
				// Cleared after copying so the next camera session starts empty.
				Bimp.cameradrr.clear();
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		});
		cameraGoAlbumIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves Bimp.tempSelectBitmap and Bimp.cameradrr as they are, so the pictures
				// remain pending.
				finish();
			}
		});
	}
	

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Sums the display rotation, the remembered device orientation and the layout rotation,
		// wrapped into 0 to 359; for example 90 + 270 + 0 = 360 gives a rotation of 0.
		final int orientation = (mDisplayOrientation + mOrientationListener.getRememberedNormalOrientation() + mLayoutOrientation) % 360;

		Bitmap bitmap = BitmapCompressUtil.decodeSampledBitmapFromByte(data);
		Bitmap cbitmap = BitmapCompressUtil.rotateBitmap(bitmap, orientation);
		// Saving runs through the base class; once it reports a path, the picture joins the strip
		// and the shot button is enabled again.
		onUploadResult(cbitmap, new OnSaveResultListener() {
			@Override
			public void onSaveImageResult(String path) {
				addPic2List(path);
				cameraPreviewShot.setEnabled(true);
			}
		});
	}
	
	
	/**
	 * 添加图片
	 * @param path 图片路径
	 */
	private void addPic2List(String path) {
		Bimp.cameradrr.add(path);//拍摄的图片路径

		picList.add(path);//自定义相机列表
		
		cameraPreviewPicsNum.setVisibility(View.VISIBLE);
		cameraPreviewPicsNum.setText(picList.size() + "");
		addCameraPic();
	}
	
	/**
	 * Draws four placeholder slots with their delete icons hidden, and hides the count badge.
	 */
	private void addEmptyView() {
		cameraPicsLayout.removeAllViews();
		cameraPreviewPicsNum.setVisibility(View.GONE);
		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.camera_img_layout, null);
			ImageView pic = (ImageView) view.findViewById(R.id.camera_shot_pic);
			ImageView del = (ImageView) view.findViewById(R.id.camera_shot_pic_del);
			
			del.setVisibility(View.GONE);
			
			ImageLoaderUtil.loadingImg(mContext, R.drawable.camera_select_pic_empty, pic, R.drawable.default_logo_50);
			cameraPicsLayout.addView(view);
		}
	}
	
	/**
	 * Chooses the strip layout by count: 0 gives four placeholders, 1 to 3 fill the first slots
	 * and pad with placeholders to four, and four or more get one thumbnail each with the strip
	 * scrolled to its end.
	 */
	private void addCameraPic() {
		int num = picList.size();
		switch (num) {
		case 0:
			addEmptyView();
			break;
		case 1:
			addEmptyViewAndPic(1);
			break;
		case 2:
			addEmptyViewAndPic(2);
			break;
		case 3:
			addEmptyViewAndPic(3);
			break;
		default:
			addCameraPicThan4();
			break;
		}
	}
	
	/**
	 * Draws exactly four slots; for example num 2 draws pictures 0 and 1 with delete icons and two
	 * placeholders without, while num 0 hands over to addEmptyView.
	 */
	private void addEmptyViewAndPic(int num) {
		cameraPicsLayout.removeAllViews();
		if (num == 0) {
			addEmptyView();
			return;
		}
		
		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.camera_img_layout, null);
			ImageView pic = (ImageView) view.findViewById(R.id.camera_shot_pic);
			ImageView del = (ImageView) view.findViewById(R.id.camera_shot_pic_del);
			
			if (i < num) {
				ImageLoaderUtil.loadingImg(mContext, new File(picList.get(i)), pic, ImageLoaderUtil.loading_50);
				del.setVisibility(View.VISIBLE);
				OperatePic(false, pic, del, i, num);
			}else {
				ImageLoaderUtil.loadingImg(mContext, R.drawable.camera_select_pic_empty, pic, R.drawable.default_logo_50);
				del.setVisibility(View.GONE);
			}
			cameraPicsLayout.addView(view);
		}
	}
	
	private void addCameraPicThan4() {
		cameraPicsLayout.removeAllViews();
		// Falls back to the fixed four-slot layout when deletions leave fewer than four pictures.
		if (picList.size() < 4) {
			addCameraPic();
		}else {
			if (picList == null || picList.size() <= 0) {
				cameraPreviewPicsNum.setVisibility(View.GONE);
			}else {
				for (int i = 0; i < picList.size(); i++) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.camera_img_layout, null);
					ImageView pic = (ImageView) view.findViewById(R.id.camera_shot_pic);
					ImageView del = (ImageView) view.findViewById(R.id.camera_shot_pic_del);
					
					ImageLoaderUtil.loadingImg(mContext, new File(picList.get(i)), pic, ImageLoaderUtil.loading_50);
					cameraPicsLayout.addView(view);
					// Passes num 0 because this layout redraws from picList.size() rather than
					// from a stored count.
					OperatePic(true, pic, del, i, 0);
					scrollToEnd();
				}
			}
		}
	}

	//滚到最后一个
	private void scrollToEnd() {
		// Posted to this thread's message queue so it runs after the current call returns, then
		// sleeps 10 ms before measuring; the offset is content width minus visible width, clamped
		// at 0, so 800 − 720 = 80 scrolls to the last thumbnail.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10);
					int offset = cameraPicsLayout.getMeasuredWidth() - cameraPicsHorlayout.getWidth();
					if (offset < 0) {
						offset = 0;
					}
					cameraPicsHorlayout.scrollTo(offset, 0);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Binds a thumbnail's delete and tap actions for picList index position; num is the picture
	 * count used to redraw the four-slot layout.
	 */
	private void OperatePic(final boolean isThan4, final ImageView pic, ImageView del, final int position, final int num) {
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the deleted path from both shared lists by string comparison, so album
				// picks and camera shots are handled alike; picList itself is trimmed afterwards.
				for (int i = 0; i < picList.size(); i++) {
					if (i < Bimp.tempSelectBitmap.size()) {
						if (picList.get(position).equals(Bimp.tempSelectBitmap.get(i).imagePath)) {
							Bimp.tempSelectBitmap.remove(i);
						}
					}
					
					if (i < Bimp.cameradrr.size()) {
						if (picList.get(position).equals(Bimp.cameradrr.get(i))) {
							Bimp.cameradrr.remove(i);
						}
					}
				}
				
				picList.remove(position);

				cameraPreviewPicsNum.setVisibility(View.VISIBLE);
				cameraPreviewPicsNum.setText(picList.size() + "");
				// Redraws in the same layout mode; deleting one of two pictures calls
				// addEmptyViewAndPic(1), and deleting the last one reaches addEmptyView, which
				// hides the badge just made visible.
				if (isThan4) {
					addCameraPicThan4();
				}else {
					addEmptyViewAndPic(num -1);
				}
			}
		});
		
		// Snapshot of the paths taken when the thumbnail is bound; every add or delete redraws and
		// rebinds the strip, so the snapshot matches the thumbnails shown.
		final String[] imgUrls = picList.toArray(new String[picList.size()]);
		pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("urls", imgUrls);
				bundle.putInt("position", position);
				// Opens the image viewer at this thumbnail's index with all strip paths.
				Go2Util.startDetailActivity(mContext,sign,"ImageViewer", null,bundle);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Stops the preview after the default back handling; the pending lists are left untouched,
		// as with the album button.
		super.onBackPressed();
		if (mCamera != null) {
			stopCameraPreview();
		}
	}
}
