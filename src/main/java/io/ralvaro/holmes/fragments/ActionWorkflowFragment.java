/*
 * Overlays a document's preview with the workflow actions available for it. On creation it shows a
 * blocking progress dialog and asks the service for the document's current workflow step, then for
 * its actions. A failed step request still goes on, while a failed action request offers retry or
 * back. Once the list has an adapter, a one-time layout listener sizes the top frame and animates
 * the list into place. The host must be a DocumentPreviewActivity, which can use
 * moveLinearLayoutBeforeOfBackStack and isEndAnimation to slide the list out before leaving.
 */
package io.ralvaro.holmes.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.ActionWorkflowAdapter;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.managers.AuthManager;
import io.ralvaro.holmes.rest.ActionWorkflowService;
import io.ralvaro.holmes.utils.MessageErrorHelper;
import io.ralvaro.holmes.utils.MetricsConverter;

import java.util.List;
import java.util.Locale;

public class ActionWorkflowFragment extends BaseFragment {

    @BindView(R.id.frag_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.frag_action_workflow_frame_layout_control_size_layout)
    FrameLayout mFrameLayout;

    @BindView(R.id.frag_action_workflow_linear_layout_list)
    LinearLayout mLinearLayout;

    @BindView(R.id.frag_action_workflow_textview_title_step)
    TextView mTextViewTitleStep;

    @BindView(R.id.frag_action_workflow_textview_description_step)
    TextView mTextViewDescriptionStep;

    private ActionWorkflowAdapter mAdapter;
    private Doc mDoc;
    private MaterialDialog mProgressDialog;
    /**
     * True while no slide-out is running. It starts true, so isEndAnimation reports finished
     * before any slide-out has happened.
     */
    private boolean mIsEndAnimation = true;
    // Set once the layout listener is added, so a failed load and its retry do not add a second.
    private boolean mIsListenerAdded = false;
    /**
     * The root view is kept so the layout listener and moveLinearLayoutBeforeOfBackStack can
     * change its background later.
     */
    private View mView;

    /**
     * Tag taken from the class's toString, that is "class " followed by the full class name.
     */
    public static final String ACTION_WORKFLOW_FRAGMENT_KEY =
            ActionWorkflowFragment.class.toString();

    private static final int SIZE_MIN_FRAME = 120; //dpi
    /**
     * Duration of each slide of the list. The background change waits this minus 200, which is 800
     * ms.
     */
    public static final int DURATION_ANIMATION_LIST = 1000; //ms

    /**
     * Static flag checked in onResume. When it is true, the fragment finishes its activity. Being
     * static, it is shared by all instances and outlives this one.
     */
    public static Boolean isActionWasSuccessfully = false;

    /**
     * Sizes in dp: the height reserved for the list's header and the height of each row.
     * animateAndPositionList uses them to estimate the list's full height.
     */
    private static final int SIZE_HEADER_LIST = 148;
    private static final int SIZE_CELL_LIST = 65;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_action_workflow, container, false);
        ButterKnife.bind(this, mView);

        // A click listener that does nothing makes the root clickable, so taps on the overlay are
        // consumed instead of reaching the preview beneath.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        // The document being acted on comes from the shared Doc instance, which must already hold
        // a document when this fragment is shown.
        mDoc = Doc.getInstance();

        setupDescription();
        setupRecyclerView();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a successful action, the documents list is flagged to refresh and this flag is
        // reset before finishing, so the next instance does not finish at once.
        if (isActionWasSuccessfully) {
            CompanyDocumentsFragment.isRefreshList = true;
            isActionWasSuccessfully = false;
            getActivity().finish();
        }
    }

    private void setupDescription() {
        // With no user, the format's placeholder gets an empty name.
        String userName = AuthManager.getUser() != null ? AuthManager.getUser().getName() : "";
        String description = String.format(
                Locale.US,
                getString(R.string.frag_action_workflow_textview_description), userName);


        mTextViewDescriptionStep.setText(description);
    }

    private void setupRecyclerView() {
        // The list stays hidden until the layout listener has positioned it, so it does not appear
        // at its resting place before the slide.
        mLinearLayout.setVisibility(View.INVISIBLE);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        loadStepAndActionsOfWorkflow();
    }

    private void loadStepAndActionsOfWorkflow() {
        // The user cannot dismiss this dialog. It is kept in a field because loadActionWorkflow's
        // callbacks dismiss it and a retry shows it again.
        mProgressDialog = new MaterialDialog.Builder(getActivity())
                .autoDismiss(false)
                .cancelable(false)
                .title(R.string.frag_classify_progress_title)
                .content(R.string.frag_action_workflow_textview_step_progress_dialog_message)
                .progress(true, 0)
                .show();

        // Both outcomes go on to load the actions. A failed status only changes the title to the
        // default text.
        new ActionWorkflowService().getStatusWorkflow(mDoc.getDocument(), new IServiceResponse<String>() {
            @Override
            public void onSuccess(String statusDescription) {
                mTextViewTitleStep.setText(statusDescription);
                loadActionWorkflow();
            }

            @Override
            public void onError(String errorMessage) {
                mTextViewTitleStep.setText(R.string.frag_action_workflow_textview_step_text_default);
                loadActionWorkflow();
            }
        });
    }

    private void loadActionWorkflow() {
        new ActionWorkflowService().getActionWorkflow(
                mDoc.getDocument(),
                new IServiceResponse<List<ActionWorkflow>>() {
                    @Override
                    public void onSuccess(List<ActionWorkflow> arrayListActionWorkflow) {
                        // The answer can arrive after the fragment has left its activity; then
                        // there is nothing left to show it in, and the dialog went with it.
                        if (getActivity() == null) return;
                        // An empty list means no action can be taken. The fragment is popped, the
                        // preview's workflow action button is removed and its spinner is enabled
                        // again.
                        if (arrayListActionWorkflow.size() > 0) {
                            mAdapter = new ActionWorkflowAdapter(
                                    getActivity(),
                                    arrayListActionWorkflow,
                                    mDoc.getDocument(),
                                    getActivity()
                            );
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.frag_action_workflow_message_no_action,
                                    Toast.LENGTH_SHORT)
                                    .show();

                            getFragmentManager().popBackStack();
                            ((DocumentPreviewActivity) getActivity()).removeActionButtonWorkflow();
                            ((DocumentPreviewActivity) getActivity()).getSpinner().setEnabled(true);
                        }
                        // This is called in both branches. When no adapter was set, the listener
                        // it adds does nothing.
                        animateAndPositionList();
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // The dialog is dismissed before the activity check, so it is closed even
                        // when no error dialog can be shown.
                        mProgressDialog.dismiss();
                        if (getActivity() != null) {
                            new MessageErrorHelper()
                                    .failureRequest(getActivity(), getActivity().getLayoutInflater())
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Retry shows the same dialog again and repeats only
                                                // the action request, not the status request.
                                                mProgressDialog.show();
                                                loadActionWorkflow();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                ((DocumentPreviewActivity) getActivity()).onBackPressed();
                                            }
                                        })
                                .show();
                            // The layout listener is registered now. Since there is no adapter yet
                            // it waits, and mIsListenerAdded stops a retry from adding a second
                            // listener.
                            animateAndPositionList();
                        }
                    }
        });
    }

    private void animateAndPositionList() {
        // The activity is captured as a final local so the delayed runnable in the listener can
        // use it.
        final DocumentPreviewActivity activity = (DocumentPreviewActivity) getActivity();
        if (mIsListenerAdded) return;
        mIsListenerAdded = true;

        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener fires on every layout pass but acts only once an adapter is
                    // set. It removes itself at the end, so the sizing and animation run once.
                    if (mRecyclerView.getAdapter() != null) {
                        // Estimated list height in dp. For example, 3 actions give 148 + 3 * 65 =
                        // 343; this is converted to pixels and subtracted from the frame's bottom,
                        // leaving the frame the rest of the space.
                        int sizeWrapContent = SIZE_HEADER_LIST + (mRecyclerView.getAdapter().getItemCount() * SIZE_CELL_LIST);
                        int sizeFrameLayout = mFrameLayout.getBottom() - MetricsConverter.dpiToPixels(getActivity(), sizeWrapContent);
                        int minimumSize = MetricsConverter.dpiToPixels(getActivity(), SIZE_HEADER_LIST);
                        // If that leaves less than the header height, the frame falls back to
                        // SIZE_MIN_FRAME. For example, 20 actions give 148 + 1300 = 1448 dp to
                        // subtract.
                        if (sizeFrameLayout < minimumSize) {
                            sizeFrameLayout = MetricsConverter.dpiToPixels(getActivity(), SIZE_MIN_FRAME);
                        }
                        // These are LinearLayout params, so the frame's parent must be a
                        // LinearLayout.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, sizeFrameLayout);
                        mFrameLayout.setLayoutParams(params);

                        // Animação de translação da lista
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y,
                                0f, MetricsConverter.dpiToPixels(getActivity(), mFrameLayout.getBottom()));
                        // Slides the list down from its place by the frame's bottom, which is
                        // passed through dpiToPixels again.
                        animator.setDuration(DURATION_ANIMATION_LIST).start();

                        // Fazer o fragment desaparecer do container após a animação
                        Handler handler = new Handler();
                        // Runs 800 ms later, near the end of the slide. It makes the activity's
                        // layout and this root transparent, then calls enabledLayout(false) on the
                        // activity.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.setBackgroundInLayout(R.color.action_workflow_background_transparent);
                                mView.setBackgroundResource(R.color.action_workflow_background_transparent);
                                activity.enabledLayout(false);
                            }
                        }, DURATION_ANIMATION_LIST - 200);

                        // The list is made visible and slid back from that offset to its final
                        // position over the same duration.
                        mLinearLayout.setVisibility(View.VISIBLE);

                        // Translação Inversa
                        ObjectAnimator translationInverse = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y,
                                MetricsConverter.dpiToPixels(getActivity(), mFrameLayout.getBottom()), 0f
                        );
                        translationInverse.setDuration(DURATION_ANIMATION_LIST).start();

                        // Because this removal sits inside the adapter check, the listener stays
                        // until an adapter exists and then stops the block from running on later
                        // layouts.
                        mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
             }
        );


    }

    /**
     * Called by the host before going back. It clears the root's background to reveal the
     * document, marks the animation as running and slides the list down; isEndAnimation turns true
     * when the slide ends.
     */
    public void moveLinearLayoutBeforeOfBackStack() {
        // Torna o background transparente para mostrar o layout do documento.
        mView.setBackgroundResource(R.color.transparent);
        // Tira a lista da tela.
        mIsEndAnimation = false;
        ObjectAnimator takeListOfScreen = ObjectAnimator.ofFloat(mLinearLayout, View.TRANSLATION_Y,
                0f, MetricsConverter.dpiToPixels(getActivity(), mFrameLayout.getBottom()));
        takeListOfScreen.addListener(listenerAnimation());
        takeListOfScreen.setDuration(DURATION_ANIMATION_LIST).start();
    }

    public boolean isEndAnimation() {
        return mIsEndAnimation;
    }

    /**
     * Only the end matters here. Android also calls onAnimationEnd after a cancel, so the flag is
     * restored in that case too.
     */
    private Animator.AnimatorListener listenerAnimation() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsEndAnimation = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }
}
