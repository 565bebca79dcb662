/*
 * Lets the user collect the pages of a document (images, videos or files) before going on to
 * classification. The pages are held in the shared DocumentBuilder and shown through a
 * PreviewDocumentAdapter grid. The builder's document type sets the column count, the
 * floating-button icons, the toolbar title and which chooser each button opens. A pick passes a
 * permission check, goes out to a chooser activity, comes back through onActivityResult and is
 * processed by a chooser manager or a background thread. It then returns through a listener
 * callback that moves to the UI thread, adds a Preview to the builder, notifies the adapter and
 * closes the progress dialog. The "next" menu item appears only while the builder holds a preview,
 * and a recreated fragment restores the chooser path and crop position from the saved state.
 */
package io.ralvaro.holmes.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenVideo;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.VideoChooserListener;
import com.kbeanie.imagechooser.api.VideoChooserManager;
import com.kbeanie.imagechooser.threads.ImageProcessorListener;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.soundcloud.android.crop.Crop;

import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.PreviewDocumentAdapter;
import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.models.builders.DocumentBuilder;
import io.ralvaro.holmes.models.data.Preview;
import io.ralvaro.holmes.utils.DocumentUtil;
import io.ralvaro.holmes.utils.ImageChooserHelper;
import io.ralvaro.holmes.utils.ImageHelperThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

public class CreateDocumentFragment extends Fragment implements
        ImageChooserListener,
        PreviewDocumentAdapter.CardPreviewListener,
        VideoChooserListener,
        Picker.PickListener,
        ImageProcessorListener {

    // -------------------------- CONSTANTS SECTION -----------------------------------------------

    public static String BACK_STACK_KEY = CreateDocumentFragment.class.toString();
    public static String CREATE_FRAG_DEAD_SAVE_PREVIEWS_IN_BUNDLE = "SAVE_PREVIEWS_IN_BUNDLE";
    /**
     * Bundle key for the image chooser's file path, written in onSaveInstanceState and read back
     * in onActivityCreated.
     */
    public static String FILE_PATH = "file_path";
    /**
     * Bundle key for mPositionToCrop, so a crop result can still find its page after the fragment
     * is recreated.
     */
    public static String POSITION_TO_CROP = "position_to_crop";
    private static int REQUEST_CROP_PICTURE = 123;
    /**
     * Request code of the camera permission request, matched in onRequestPermissionsResult.
     */
    private static int REQUEST_CAMERA = 11;
    /**
     * Request code of the storage permission request, matched in onRequestPermissionsResult.
     */
    private static final int WRITE_AND_READ_STORAGE = 12;


    // -------------------------- FIELD SECTION ---------------------------------------------------

    @BindView(R.id.frag_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Shown only while the adapter has no items; the add, delete and restore paths all toggle it.
     */
    @BindView(R.id.frag_create_doc_placeholder)
    View mViewPlaceHolder;
    private GridLayoutManager mLayoutManager;
    private PreviewDocumentAdapter mAdapter;
    private View mView;
    private VideoChooserManager mVideoChooserManager;
    @BindView(R.id.frag_floating_menu)
    FloatingActionMenu mFloatingMenu;
    @BindView(R.id.frag_create_doc_floating_button_camera)
    FloatingActionButton mFloatingButtonCamera;
    @BindView(R.id.frag_create_doc_floating_button_photo)
    FloatingActionButton mFloatingButtonPhoto;
    /**
     * Replaced each time a pick starts and closed by the callback that finishes it, so only the
     * most recent dialog is held.
     */
    private MaterialDialog mProgressDialog;
    private FilePicker filePicker;
    /**
     * Page index the crop screen is editing. It is set before the crop starts and read when its
     * result arrives, and it stays null until a crop is requested.
     */
    private Integer mPositionToCrop;
    /**
     * Path returned by the image chooser, kept so onActivityResult can rebuild the chooser with
     * reinitialize if the fragment was recreated in between.
     */
    private String mFilepath;
    private ImageChooserHelper mImageChooserManager;
    /**
     * Images still being processed. onPickedSuccessfully sets it to the batch size, each
     * onProcessedImage call lowers it by one, and the dialog closes at zero or below. For example,
     * picking 3 images counts 3, 2, 1, 0 and closes on the third callback.
     */
    private int mImageProcessingCount;


    // -------------------------- METHODS SECTION -------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.frag_create_document, container, false);
        ButterKnife.bind(this, mView);
        setHasOptionsMenu(true);

        // Runs before the setup calls below, which all read the builder's type.
        DocumentBuilder.reinitialize(getActivity());

        setupFabAnimations();
        setupfabIcons();
        setupRecyclerView();

        return mView;
    }

    /**
     * Used on resume to line the placeholder up with the adapter's current item count.
     */
    private void showOrHidePlaceHolder() {

        if (mAdapter.getItemCount() > 0) {
            mViewPlaceHolder.setVisibility(View.GONE);
        } else {
            mViewPlaceHolder.setVisibility(View.VISIBLE);
        }
    }


    private void setupRecyclerView() {
        DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
        // Images and PDFs use two columns; videos and files use one wider column.
        int spanCount = 2;
        if (builder.getType() == DocumentType.Video || builder.getType() == DocumentType.File) {
            spanCount = 1;
        }
        mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Any scroll closes the floating menu with its animation so it does not cover the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mFloatingMenu.close(true);
            }
        });
        mAdapter = new PreviewDocumentAdapter(mRecyclerView, this, getActivity());
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * For File, both buttons are removed and opening the bare menu button goes straight to the
     * file picker: the toggle listener closes the menu at once without animation and calls
     * chooseFile(true). PDF and Image keep the layout's buttons and icons.
     */
    private void setupfabIcons() {
        switch (DocumentBuilder.getInstance(getActivity()).getType()) {
            case Video:
                mFloatingButtonPhoto.setImageResource(R.mipmap.ic_video_library);
                mFloatingButtonCamera.setImageResource(R.mipmap.ic_videocam);
                break;
            case File:
                mFloatingMenu.removeMenuButton(mFloatingButtonPhoto);
                mFloatingMenu.removeMenuButton(mFloatingButtonCamera);
                mFloatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                    @Override
                    public void onMenuToggle(boolean isOpened) {
                        if (isOpened) {
                            mFloatingMenu.close(false);
                            chooseFile(true);
                        }
                    }
                });
                break;
            case PDF:
            case Image:
            default:
                break;
        }
    }

    private void setupFabAnimations() {
        // Each button gets its own show and hide animation from bottom-sliding resources.
        mFloatingMenu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom_menu));
        mFloatingMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom_menu));
        mFloatingButtonPhoto.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom_photo));
        mFloatingButtonPhoto.setHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom_photo));
        mFloatingButtonCamera.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom_camera));
        mFloatingButtonCamera.setHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom_camera));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar title follows the builder's type; a type with no case leaves the title
        // unchanged.
        HolmesApplication.trackerScreen(getActivity(), "Selecionar documentos");
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            DocumentType type = DocumentBuilder.getInstance(getActivity()).getType();
            switch (type) {
                case PDF:
                    actionBar.setTitle(R.string.type_pdf_toolbar_title);
                    break;
                case File:
                    actionBar.setTitle(R.string.type_file_toolbar_title);
                    break;
                case Video:
                    actionBar.setTitle(R.string.type_video_toolbar_title);
                    break;
                case Image:
                    actionBar.setTitle(R.string.type_imagem_toolbar_title);
                    break;
                default:
                    break;
            }
        }
        // Rechecked on every resume, because results from choosers and the crop screen can change
        // the page count while this fragment is not in front.
        showOrHidePlaceHolder();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items from another screen do not stay. The "next" item is
        // inflated only when the builder has a preview, and invalidateOptionsMenu calls elsewhere
        // rebuild it when the count moves between zero and one.
        menu.clear();
        if (DocumentBuilder.getInstance(getActivity()).previewCount() > 0) {
            inflater.inflate(R.menu.menu_next, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_next) {
            // If the adapter recorded images that failed to load, navigation is blocked with a
            // dialog; File documents skip this check.
            if (mAdapter.getImagesError().size() > 0 && DocumentBuilder.getInstance(getContext()).getType() != DocumentType.File) {
                messageErrorLoadImage();
            } else
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.holmes_fragment_container, new ClassifyDocumentFragment())
                        .addToBackStack(ClassifyDocumentFragment.BACK_STACK_KEY)
                        .commit();
        }
        // The superclass result is returned for every item, including a handled "next".
        return super.onOptionsItemSelected(item);
    }

    private void messageErrorLoadImage() {
        // Starts with a newline so the list of names begins on its own line under the description
        // text.
        String documentNameError = "\n";
        if (getActivity() != null) {
            final View dialogMessageError = getActivity().getLayoutInflater().inflate(R.layout.message_error_dialog, null);

            ImageView imageViewIcon = (ImageView) dialogMessageError.findViewById(R.id.message_error_dialog_imageview_icon);
            TextView textViewTitle = (TextView) dialogMessageError.findViewById(R.id.message_error_dialog_textview_title);
            TextView textViewDescription = (TextView) dialogMessageError.findViewById(R.id.message_error_dialog_textview_description);

            imageViewIcon.setImageResource(R.mipmap.erro_imagem);
            textViewTitle.setText(R.string.frag_create_doc_dialog_error_load_image_title);
            // Descobrir as imagens com erro.
            for (int i = 0; i < mAdapter.getImagesError().size(); i++) {
                documentNameError = documentNameError + mAdapter.getImagesError().get(i) + "\n";
            }
            // If any failed name contains "Documento", a single document message replaces the list
            // of names.
            if (documentNameError.contains("Documento")) {
                textViewDescription.setText(R.string.frag_create_doc_dialog_error_load_image_description_document);
            } else {
                if (mAdapter.getImagesError().size() > 1) {
                    textViewDescription.setText(getString(R.string.frag_create_doc_dialog_error_load_image_description_image_plural) + documentNameError);
                } else {
                    textViewDescription.setText(getString(R.string.frag_create_doc_dialog_error_load_image_description_image_singular) + documentNameError);
                }
            }
            textViewDescription.setGravity(Gravity.LEFT);

            new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .customView(dialogMessageError, true)
                    .positiveText(R.string.activity_document_preview_ok)
                    .positiveColorRes(R.color.primary)
                    .show();

        }
    }

    /**
     * If storage access is missing, a permission request is sent and nothing opens.
     * onRequestPermissionsResult calls this again with a null view once access is granted. Videos
     * go through chooseVideo with request code 295, which onActivityResult routes to the video
     * manager. Images use a multi-select picker with its camera option disabled, and its result
     * arrives in onPickedSuccessfully.
     */
    @OnClick(R.id.frag_create_doc_floating_button_photo)
    public void loadImageFromLibrary(View view) {

        mFloatingMenu.close(false);

        HolmesApplication.trackerActionEvent(getActivity(), "Abrir biblioteca");
        boolean granted = hasPermissionInManifestReadAndWriteStorage();
        if (granted) {
            if (DocumentBuilder.getInstance(getActivity()).getType() == DocumentType.Video) {
                chooseVideo(295);
            } else {
                int color = getResources().getColor(R.color.primary);
                int colorPressed = getResources().getColor(R.color.primary_dark);
                Picker picker = new Picker.Builder(getActivity(), this, R.style.MIP_theme)
                        .disableCaptureImageFromCamera()
                        .setDoneFabIconTintColor(Color.WHITE)
                        .setFabBackgroundColor(color)
                        .setFabBackgroundColorWhenPressed(colorPressed)
                        .setImageBackgroundColor(Color.TRANSPARENT)
                        .setImageBackgroundColorWhenChecked(colorPressed)
                        .setPickMode(Picker.PickMode.MULTIPLE_IMAGES).build();
                picker.startActivity();
            }
        }
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
        // The count is set before any thread starts, so no callback can lower it before it holds
        // the batch size.
        mImageProcessingCount = images.size();
        mProgressDialog = new MaterialDialog.Builder(getActivity())
                .autoDismiss(false)
                .cancelable(false)
                .title(R.string.frag_create_doc_progress_title)
                .content(R.string.frag_create_doc_progress_message_images)
                .progress(true, 0)
                .show();
        // One ImageHelperThread per picked image, all running at once, each reporting back through
        // onProcessedImage or onError on this fragment.
        for (ImageEntry image : images) {
            ImageHelperThread mImageThread = new ImageHelperThread(image.path, ".holmes_files", false);
            mImageThread.setListener(this);
            mImageThread.start();
        }
    }

    /**
     * Needs camera and storage permissions. Request code 292 goes to the video branch of
     * onActivityResult and 294 to the image branch.
     */
    @OnClick(R.id.frag_create_doc_floating_button_camera)
    public void loadImageFromCamera(View view) {

        mFloatingMenu.close(false);

        HolmesApplication.trackerActionEvent(getActivity(), "Tirar foto");

        boolean granted = hasPermissionInManifestOpenCamera();
        if (granted) {
            if (DocumentBuilder.getInstance(getActivity()).getType() == DocumentType.Video) {
                chooseVideo(292);
            } else {
                chooseImage(294);
            }
        }
    }

    /**
     * mFilepath keeps the path from choose() so the chooser can be rebuilt if the fragment is
     * recreated before the result. A failure is printed and told to the user.
     */
    private void chooseImage(int REQUEST) {
        // The manager is kept in a field so onActivityResult uses this instance instead of
        // rebuilding one.
        mImageChooserManager = new ImageChooserHelper(this, REQUEST, ".holmes_files", false);
        mImageChooserManager.setImageChooserListener(this);
        try {
            mFilepath = mImageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Não foi possível abrir a câmera", Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean hasPermissionInManifestOpenCamera() {
        // Runtime checks run only above Lollipop MR1; older versions grant permissions at install
        // and return true at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasCameraPermissionApp = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (hasCameraPermissionApp != PackageManager.PERMISSION_GRANTED) {
                // Precisamos pedir permissão para inicializar a camera.
                if (this.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this.getActivity(), "O holmes necessita de permissão para acessar a câmera!", Toast.LENGTH_SHORT).show();
                }
                //sempre pedir se ou a condição acima de allow file.
                this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
                // False means a request is pending; the chooser is opened later from
                // onRequestPermissionsResult.
                return false;
            }
            return true;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean hasPermissionInManifestReadAndWriteStorage() {
        // Same pattern as the camera check: below API 23 it returns true, otherwise it needs both
        // read and write access and returns false while the request is pending.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasReadPermissionStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWritePermissionStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasReadPermissionStorage != PackageManager.PERMISSION_GRANTED || hasWritePermissionStorage != PackageManager.PERMISSION_GRANTED) {
                // Precisamos pedir permissão para ler o storage.
                if (this.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this.getActivity(), "O holmes necessita de permissão para acessar sua galeria!", Toast.LENGTH_SHORT).show();
                }
                //sempre pedir se ou a condição acima de allow file.
                this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_AND_READ_STORAGE);
                return false;
            }
            return true;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // All three results must be granted, matching the three permissions requested
            // together; a shorter array counts as a refusal. On success the chooser is opened
            // directly with the same request codes the camera button uses.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if (DocumentBuilder.getInstance(getActivity()).getType() == DocumentType.Video) {
                    chooseVideo(292);
                } else {
                    chooseImage(294);
                }
            } else {
                Toast.makeText(getActivity(), "Permissão não concedida!", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == WRITE_AND_READ_STORAGE) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Going back through the button handler re-checks the permissions before opening
                // the picker.
                loadImageFromLibrary(null);
            } else {
                Toast.makeText(getActivity(), "Permissão não concedida!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The manager is stored so onActivityResult can submit the returned intent to it. A failure to
     * open is only printed, with no message to the user.
     */
    private void chooseVideo(int REQUEST) {
        mVideoChooserManager = new VideoChooserManager(this, REQUEST, ".holmes_files", true);
        mVideoChooserManager.setVideoChooserListener(this);
        try {
            mVideoChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageChosen(final ChosenImage data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
                    // A path already in the document is rejected; its file stays, as that page
                    // still uses it.
                    if (builder.canAddPageWithPath(data.getFilePathOriginal())) {
                        builder.addPagePreview(new Preview(data.getFilePathOriginal()));
                        mAdapter.addedView();
                        // The new preview is the last item. With 3 previews after adding, position
                        // 2 is inserted.
                        mAdapter.notifyItemInserted(builder.previewCount() - 1);
                        // Se nvoa imagem foi inserida sumir com o mViewPlaceHolder.
                        mViewPlaceHolder.setVisibility(View.GONE);
                        // Status de primeiro item, atualiza o menu.
                        if (builder.previewCount() == 1) {
                            getActivity().invalidateOptionsMenu();
                        }
                        // The Handler is created on the UI thread, so the scroll runs there 500 ms
                        // later, after this block and the insert notice have been handled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount());
                            }
                        }, 500);
                    } else {
                        Toast.makeText(getActivity(), "Essa imagem já foi adicionada ao documento", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes whether the page was added or rejected as a duplicate.
                    mProgressDialog.dismiss();
                } else {
                    Log.i("Choose", "Chosen Image canceled");
                }
            }
        });
    }

    @Override
    public void onVideoChosen(final ChosenVideo data) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {

                    DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
                    // A video page keeps both the thumbnail path, used for display, and the video
                    // file path, used for playback.
                    builder.addPagePreview(new Preview(data.getThumbnailPath(), data.getVideoFilePath()));
                    mAdapter.addedView();
                    mAdapter.notifyItemInserted(builder.previewCount());
                    // Se nvoa imagem foi inserida sumir com o mViewPlaceHolder.
                    mViewPlaceHolder.setVisibility(View.GONE);
                    // No primeiro item atualiza o menu.
                    if (builder.previewCount() == 1) {
                        getActivity().invalidateOptionsMenu();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount());
                        }
                    }, 200);

                    // Once the page is added, the extra images the chooser made are deleted: the
                    // small thumbnail, the preview image, and the thumbnail path with "_fact_1"
                    // removed. For example, ".../thumb_fact_1.jpg" becomes ".../thumb.jpg". The
                    // thumbnail the Preview uses is kept.
                    String originalPath = data.getThumbnailPath().replace("_fact_1", "");
                    String thumb = data.getThumbnailSmallPath();
                    String videoPreview = data.getVideoPreviewImage();
                    List<String> paths = new ArrayList<>();
                    paths.add(thumb);
                    paths.add(videoPreview);
                    paths.add(originalPath);
                    for (String path : paths) {
                        File thumbFile = new File(path);
                        // Only files that exist are deleted, and the result of delete is not
                        // checked.
                        if (thumbFile.exists()) {
                            thumbFile.delete();
                        }
                    }
                } else {
                    Log.i("Choose", "Chosen Image canceled");
                }
                // Closes the dialog on both the chosen and the cancelled branch.
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onProcessedImage(final ChosenImage data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean isGif = false;
                if (data != null) {

                    // Any path containing ".gif" (case-sensitive) is skipped, and a single toast
                    // is shown after the count is lowered.
                    if (!data.getFilePathOriginal().contains(".gif")) {
                        DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
                        if (builder.canAddPageWithPath(data.getFilePathOriginal())) {
                            builder.addPagePreview(new Preview(data.getFilePathOriginal()));
                            mAdapter.addedView();
                            mAdapter.notifyItemInserted(builder.previewCount() - 1);
                            // Se nvoa imagem foi inserida sumir com o mViewPlaceHolder.
                            mViewPlaceHolder.setVisibility(View.GONE);
                            // Status de primeiro item, atualiza o menu.
                            if (builder.previewCount() == 1) {
                                getActivity().invalidateOptionsMenu();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount());
                                }
                            }, 200);
                        } else {
                            Toast.makeText(getActivity(), "Essa imagem já foi adicionada ao documento", Toast.LENGTH_SHORT).show();
                        }
                        mImageProcessingCount--;

                        // The camera path starts one thread without setting the count, so from 0
                        // it falls to -1, and the <= test still closes the dialog.
                        if (mImageProcessingCount <= 0) {
                            mProgressDialog.dismiss();
                        }
                    } else {
                        mImageProcessingCount--;

                        if (mImageProcessingCount <= 0) {
                            mProgressDialog.dismiss();
                        }
                        isGif = true;
                    }
                } else {
                    Log.i("Choose", "Chosen Image canceled");
                    mImageProcessingCount--;

                    if (mImageProcessingCount <= 0) {
                        mProgressDialog.dismiss();
                    }
                }
                if (isGif) {
                    Toast.makeText(getContext(), R.string.frag_create_doc_dialog_error_load_image_description_gif, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Chooser and image processing errors are logged, then counted down as an image with no result,
     * so the progress dialog still closes.
     */
    @Override
    public void onError(String s) {
        Log.e("Choose error", "Error: " + s);
        onProcessedImage(null);
    }


    /**
     * With open false the picker is only built, for a result that reaches a recreated fragment.
     */
    private void chooseFile(boolean open) {

        filePicker = new FilePicker(this);
        filePicker.setFilePickerCallback(new FilePickerCallback() {
            @Override
            public void onFilesChosen(List<ChosenFile> chosenFiles) {
                // Only the first chosen file becomes a page, typed as File and labelled with its
                // display name.
                if (chosenFiles.size() > 0) {
                    ChosenFile image = chosenFiles.get(0);
                    DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
                    Preview newPreview = new Preview(image.getOriginalPath(), DocumentType.File);
                    Log.d("FILE NAME", image.getDisplayName());
                    newPreview.setDocumentName(image.getDisplayName());
                    builder.addPagePreview(newPreview);

                    mAdapter.addedView();
                    mAdapter.notifyItemInserted(builder.previewCount());
                    // Se nvoa imagem foi inserida sumir com o mViewPlaceHolder.
                    mViewPlaceHolder.setVisibility(View.GONE);
                    // Status de primeiro item, atualiza o menu.
                    if (builder.previewCount() == 1) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
            }

            @Override
            public void onError(String s) {

            }
        });
        // Building without opening lets onActivityResult hand a result to a fresh picker after the
        // fragment is recreated.
        if (open) filePicker.pickFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled; a cancelled or failed activity changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 291 and 294 go to the image branch below; the rest are matched by
            // video code, crop or file picker.
            if (requestCode != 291 &&
                    requestCode != 294) {
                if (requestCode == 295 || requestCode == 292) {
                    if (mVideoChooserManager != null) {
                        // The video progress dialog is closed by onVideoChosen once the manager
                        // has processed the result.
                        mProgressDialog = new MaterialDialog.Builder(getActivity())
                                .autoDismiss(false)
                                .cancelable(false)
                                .title(R.string.frag_create_doc_progress_title)
                                .content(R.string.frag_create_doc_progress_message_video)
                                .progress(true, 0)
                                .show();
                        mVideoChooserManager.submit(requestCode, data);
                    }
                } else if (requestCode == Crop.REQUEST_CROP) {
                    // The cropped image replaces the page's image path at the remembered position,
                    // and only that item is redrawn.
                    Uri imagePath = Crop.getOutput(data);
                    DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
                    builder.getPreview(mPositionToCrop).setImagePath(imagePath.getPath());
                    mAdapter.notifyItemChanged(mPositionToCrop);
                } else if (requestCode == com.kbeanie.multipicker.api.Picker.PICK_FILE) {
                    // File picker result. A recreated fragment builds its picker again first.
                    if (filePicker == null) chooseFile(false);
                    filePicker.submit(data);
                }
            } else {
                // A recreated fragment has no chooser, so it is rebuilt with the same request code
                // and the path restored in onActivityResult's companion onActivityCreated.
                if (mImageChooserManager == null) {
                    mImageChooserManager = new ImageChooserHelper(this, requestCode, true);
                    mImageChooserManager.setImageChooserListener(this);
                    mImageChooserManager.reinitialize(mFilepath);
                }
                mProgressDialog = new MaterialDialog.Builder(getActivity())
                        .autoDismiss(false)
                        .cancelable(false)
                        .title(R.string.frag_create_doc_progress_title)
                        .content(R.string.frag_create_doc_progress_message_images)
                        .progress(true, 0).show();

                // The captured image is processed on a background thread, so it arrives through
                // onProcessedImage rather than onImageChosen and closes this dialog there.
                ImageHelperThread mImageThread = new ImageHelperThread(mImageChooserManager.getOriginalPath(), ".holmes_files", false);
                mImageThread.setListener(this);
                mImageThread.start();
            }

        }
    }


    @Override
    public void onImagePreviewPressed(Integer position) {
        mFloatingMenu.close(true);
    }

    @Override
    public void onEditPreviewPressed(Integer position) {
        mFloatingMenu.close(true);

        HolmesApplication.trackerActionEvent(getActivity(), "Edit preview");

        DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
        Preview page = builder.getPreview(position);

        // The position is kept because the crop result arrives later, in onActivityResult.
        mPositionToCrop = position;
        Uri sourceUri = Uri.fromFile(new File(page.getImagePath()));
        try {
            // The crop output goes to a new empty file named after the current time in
            // milliseconds. The crop is started for this fragment so its result returns to
            // onActivityResult with Crop.REQUEST_CROP.
            Uri outPutPath = Uri.fromFile(DocumentUtil.createEmpty(new Date().getTime() + ".jpg"));
            Crop.of(sourceUri, outPutPath).start(getActivity(), this);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Não foi possível criar o arquivo, verifique o espaço disponível", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeletePreviewPressed(Integer position) {
        mFloatingMenu.close(true);

        // The adapter's error record for this position is removed first, then the page itself. The
        // whole list is then redrawn, because every later position moves down by one.
        mAdapter.removeImageError(position);
        HolmesApplication.trackerActionEvent(getActivity(), "Delete preview");
        DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
        builder.deletePagePreview(position);
        mAdapter.notifyDataSetChanged();
        // Se não tiver nenhum item mostra o mViewPlaceHolder.
        if (builder.previewCount() <= 0) {
            mViewPlaceHolder.setVisibility(View.VISIBLE);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPlayPreviewPressed(Integer position) {
        mFloatingMenu.close(true);

        HolmesApplication.trackerActionEvent(getActivity(), "Play video preview");
        DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
        Preview page = builder.getPreview(position);
        File file = new File(page.getVideoPath());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
    }

    @Override
    public void onSwapItems() {
        // Tells the builder a drag reorder has finished, then redraws every item so their
        // positions match the new order.
        DocumentBuilder.getInstance(getActivity()).swapPreviewsFinished();
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
        HolmesApplication.trackerActionEvent(getActivity(), "Reordenar páginas");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the chooser's file path and the position being cropped are saved; the previews are
        // held by the builder.
        if (mImageChooserManager != null) {
            outState.putString(FILE_PATH, mImageChooserManager.getOriginalPath());
        }
        // Saved even when null, so a restore returns null rather than an earlier position.
        outState.putSerializable(POSITION_TO_CROP, mPositionToCrop);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so mAdapter and the bound views already exist when the
        // placeholder is set here.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(FILE_PATH)) {
                // The path goes to mFilepath only; the chooser itself is rebuilt later, in
                // onActivityResult, if an image result arrives.
                mFilepath = savedInstanceState.getString(FILE_PATH);
            }
            mPositionToCrop = (Integer) savedInstanceState.getSerializable(POSITION_TO_CROP);
            if (mAdapter.getItemCount() > 0) {
                mViewPlaceHolder.setVisibility(View.GONE);
            } else {
                mViewPlaceHolder.setVisibility(View.VISIBLE);
            }
        }
    }
}
