/*
 * Shows a document's PDF inside the preview activity: once storage permission is confirmed, it
 * takes the document from the local database or from the shared Doc instance, then opens a file
 * already on external storage or downloads it and writes it there first. The file path is the
 * external storage root plus the document version id plus ".pdf", built the same way in loadPdf,
 * setupPdfView and onDestroy. The download goes through PreviewPdfService and the write through
 * PreviewPdfManager, which reports progress back through onProgress. Rendering goes through
 * PDFView, whose load, error and page callbacks hide the spinner, show a toast or update the
 * toolbar subtitle. If permission is missing, onRequestPermissionsResult starts loadPdf once both
 * permissions are granted.
 */
package io.ralvaro.holmes.fragments;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.managers.PreviewPdfManager;
import io.ralvaro.holmes.rest.PreviewPdfService;

import java.io.File;
import java.util.Locale;

import okhttp3.ResponseBody;

public class DocumentPreviewPdfFragment extends Fragment implements OnErrorListener, OnLoadCompleteListener, OnPageChangeListener, PreviewPdfManager.IPreviewPdfManager {

  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any other
   * code goes to super.
   */
  private static final int WRITE_AND_READ_STORAGE = 12;
  private PreviewPdfManager mPdfManager;
  /**
   * Set by loadPdf; setupPdfView and onDestroy read its version id to build the file path, so they
   * depend on loadPdf having run.
   */
  private Document mDocument;
  /**
   * Set in setupToolbarSubtitle; until then onPageChanged leaves the subtitle alone.
   */
  private ActionBar mActionBar;
  /**
   * Pending disk write, held from savePdfLocal until the write succeeds, so onDestroy can cancel
   * it.
   */
  private AsyncTask<Void, Void, Boolean> mWritePdfToDiskTask;

  @BindView(R.id.frag_document_preview_pdf_pdf_view) PDFView mPdfView;
  @BindView(R.id.frag_document_preview_pdf_progress_bar) CircleProgressBar mProgressBar;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_document_preview_pdf, container, false);
    ButterKnife.bind(this, view);
    setHasOptionsMenu(true);
    enableSpinner(true);

    // Must exist before loadPdf runs, because a finished download goes to savePdfLocal, which uses
    // it.
    mPdfManager = new PreviewPdfManager();

    // Adaptação por onRequestPermissionsResult
    if (hasPermissionInManifestReadAndWriteStorage()) loadPdf();

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    HolmesApplication.trackerScreen(getActivity(), "Preview do PDF");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only a write that is still pending is cancelled; if the cancel takes effect, the file for
    // this version id is deleted so a partly written PDF does not remain for loadPdf's exists()
    // check.
    if(mWritePdfToDiskTask != null){
      mWritePdfToDiskTask.cancel(true);
      if(mWritePdfToDiskTask.isCancelled()){
        File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mDocument.getHolmesDocument().getDocumentVersionId() + ".pdf");
        myFile.delete();
      }
    }
  }

  /**
   * Setup do subtitle na Toolbar
   */
  private void setupToolbarSubtitle() {
    // Starts at page 1 to match defaultPage(0); onPageChanged later rewrites it with page + 1.
    mActionBar = ((DocumentPreviewActivity) getActivity()).getSupportActionBar();
    if (mActionBar != null) mActionBar.setSubtitle(getString(R.string.frag_document_preview_pdf_toolbar_sub_title) + " " + "1");
  }


  /**
   * Picks the source by the activity's preview indicator: MY_DOCUMENTS reads the database by the
   * parsed id (a non-numeric id throws NumberFormatException), and any other value takes the Doc
   * singleton. Only COMPANY_DOCUMENTS with a file already on disk skips the download, so
   * MY_DOCUMENTS downloads again even when the file exists.
   */
  private void loadPdf() {
    int indicador = ((DocumentPreviewActivity) getActivity()).getPreview();
    String idDocument = ((DocumentPreviewActivity) getActivity()).getIdDocument();

    mDocument = (indicador == DocumentPreview.MY_DOCUMENTS) ? new DocumentDbHelper().documentAtId((Integer.parseInt(idDocument))) : Doc.getInstance().toDocument();

    // Documento vindo do banco local recebe a extensão no nome
    if (indicador == DocumentPreview.MY_DOCUMENTS) mDocument.setName(String.format(Locale.US, "%s%s", mDocument.getName(), ".pdf"));

    // Same path setupPdfView opens: version id 42 gives "<storage root>/42.pdf".
    boolean documentInLocal = new File(String.format(Locale.US, "%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), "/", mDocument.getHolmesDocument().getDocumentVersionId(), ".pdf")).exists();
    if (((indicador == DocumentPreview.COMPANY_DOCUMENTS) && documentInLocal)) {

      setupPdfView();

    } else {
      PreviewPdfService mPreviewPdfService = new PreviewPdfService();
      // On success the body goes to savePdfLocal; on error the spinner is hidden and the toast is
      // shown only while the fragment is attached.
      mPreviewPdfService.downloadPdf(mDocument.getHolmesDocument().getDocumentVersionId(), new IServiceResponse<ResponseBody>() {

        @Override
        public void onSuccess(ResponseBody responseBody) {
          savePdfLocal(responseBody);
        }

        @Override
        public void onError(String message) {
          mProgressBar.setVisibility(View.GONE);
          if(getActivity() != null)
          Toast.makeText(getActivity(), R.string.frag_document_preview_pdf_message_error_download_pdf, Toast.LENGTH_SHORT).show();
        }
      });
    }
  }


  /**
   * Turns on the progress text before the write starts, so onProgress values are displayed. On
   * success the PDF is rendered from the written file and the task reference is cleared, so
   * onDestroy no longer cancels it or deletes the finished file.
   */
  private void savePdfLocal(ResponseBody body) {
    mProgressBar.setShowProgressText(true);
    mWritePdfToDiskTask = mPdfManager.writePdfToDisk(body, mDocument, this, new IServiceResponse<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        setupPdfView();
        mWritePdfToDiskTask = null;
      }

      @Override
      public void onError(String message) {
        mProgressBar.setVisibility(View.GONE);
        if(getActivity() != null)
        Toast.makeText(getActivity(), R.string.frag_document_preview_pdf_message_error_save_local_pdf, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void setupPdfView() {
    File pdfFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mDocument.getHolmesDocument().getDocumentVersionId() + ".pdf");

    // Page indices 0 to n-1 from the document's page count, so a count of 3 gives {0, 1, 2}. The
    // count is parsed from its string form, so a value that is not an integer string throws
    // NumberFormatException.
    int[] pages = new int[Integer.parseInt(mDocument.getHolmesDocument().getPages().toString())];
    for (int i = 0; i < pages.length; i++) pages[i] = i;

    // Vertical swipe and double-tap zoom, starting on the first page; this fragment receives the
    // page-change, error and load-complete callbacks.
    mPdfView.fromFile(pdfFile)
        .pages(pages)
        .enableSwipe(true)
        .swipeHorizontal(false)
        .enableDoubletap(true)
        .defaultPage(0)
        .onPageChange(this)
        .onError(this)
        .onLoad(this)
        .enableAnnotationRendering(false)
        .password(null)
        .scrollHandle(null)
        .enableAnnotationRendering(false)
        .load();

    mPdfView.useBestQuality(true);

    setupToolbarSubtitle();
  }

  /**
   * Desabilitar/Habilitar spinner na Toolbar, exceto quando a ação de Workflow está visível
   *
   * @param enabled
   */
  private void enableSpinner(boolean enabled) {
    DocumentPreviewActivity activity = ((DocumentPreviewActivity) getActivity());
    // getActivity() is null when the fragment is detached, which skips the call.
    if (activity != null) {
      if (!activity.isVisibleFragActionWorkflow()) activity.getSpinner().setEnabled(enabled);
    }
  }


  /**
   * Below API 23, returns true at once. From API 23, returns true only when read and write are
   * both granted. Otherwise it shows a rationale toast when the system asks for one, requests both
   * permissions and returns false, and loading continues in onRequestPermissionsResult.
   */
  public boolean hasPermissionInManifestReadAndWriteStorage()
  {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      int permissionCheckRead = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
      int permissionCheckWrite = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

      if (permissionCheckRead == PackageManager.PERMISSION_GRANTED && permissionCheckWrite == PackageManager.PERMISSION_GRANTED)
        return true;
      else
      {
        // Permissão negada
        if (getActivity().shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
          Toast.makeText(getActivity(), "O holmes necessita de permissão para salvar o pdf no seu celular!", Toast.LENGTH_LONG).show();
        }

        // Exibe a popup para permissão
        requestPermissions(new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, WRITE_AND_READ_STORAGE);

        return false;
      }
    }
    else
    {
      return true;
    }
  }


  /**
   * grantResults follows the requested order (read, then write), and both must be granted to load.
   * A denial, or a cancelled request with an empty array, shows a toast and hides the spinner so
   * the screen does not stay in a loading state.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    switch (requestCode) {
      case WRITE_AND_READ_STORAGE:
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
          loadPdf();
        else {
          Toast.makeText(getActivity(), R.string.frag_document_preview_pdf_permission, Toast.LENGTH_LONG).show();
          mProgressBar.setVisibility(View.GONE);
        }

        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Removes every item already in the menu, so the preview shows no menu entries.
   */
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Home pops the fragment back stack. The call still falls through to super, and its result is
   * returned.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) getActivity().getSupportFragmentManager().popBackStack();
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onError(Throwable t) {
    if(getActivity() != null)
    Toast.makeText(getActivity(), R.string.frag_document_preview_pdf_message_error_show_pdf, Toast.LENGTH_SHORT).show();
  }

  /**
   * PDFView has opened the file, so the spinner started in onCreateView is hidden; nbPages is not
   * used.
   */
  @Override
  public void loadComplete(int nbPages) {
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onPageChanged(int page, int pageCount) {
    // page is zero-based, so the first page shows as 1.
    if (mActionBar != null) mActionBar.setSubtitle(getString(R.string.frag_document_preview_pdf_toolbar_sub_title) + " " + (page + 1));
  }

  @Override
  public void onProgress(Long contentLength, Long byteReaded) {
    int percent = Integer.parseInt(String.valueOf(contentLength * 100 / byteReaded));
    mProgressBar.setProgress(percent);
  }
}
