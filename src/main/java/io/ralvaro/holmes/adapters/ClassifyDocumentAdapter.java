/*
 * Builds a classification form from a ClassificationManager, one TextInputLayout-and-button row
 * per item, in workflow or normal mode depending on isWorkflow. A row whose item has a button
 * action is read-only and reports taps through DocumentItemListener.onDocumentItemSelected. Any
 * other row is editable and reports each text change through onTextChangedOnItem. When the manager
 * reports a workflow comment, the last row becomes a multi-line comment field whose text goes
 * straight into the item. Number and currency fields get a digits key listener that depends on the
 * manufacturer. On other devices, onTextChanged drops a trailing second decimal separator.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.enums.ClassiticationPropertyType;
import io.ralvaro.holmes.models.data.ClassificationItem;
import io.ralvaro.holmes.models.managers.ClassificationManager;

import org.apache.commons.lang3.StringUtils;

public class ClassifyDocumentAdapter extends RecyclerView.Adapter<ClassifyDocumentAdapter.ClassifyDocumentViewHolder> {

    /**
     * Characters accepted by number and currency fields on devices other than the two
     * manufacturers below.
     */
    private static final String KEYBOARD_NUMERIC = "0123456789,.";
    /**
     * Both values are compared to Build.MANUFACTURER with a case-sensitive equals, so only these
     * exact spellings pick the signed-decimal key listener.
     */
    private static final String MODEL_LG         = "LGE";
    private static final String MODEL_SAMSUNG    = "samsung";
    private ClassificationManager manager;
    private DocumentItemListener listener;
    private boolean isWorkflow = false;

    public ClassifyDocumentAdapter(ClassificationManager manager, boolean isWorkflow, DocumentItemListener listener) {

        this.manager = manager;
        this.isWorkflow = isWorkflow;
        this.listener = listener;
    }

    @Override
    public ClassifyDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.cell_classify_document, parent, false);

        ClassifyDocumentViewHolder holder = new ClassifyDocumentViewHolder(itemView, this.listener, this.manager, this);

        return holder;
    }

    @Override
    public void onBindViewHolder(ClassifyDocumentViewHolder holder, final int position) {
        // The manager resolves the position within the workflow list or the normal list, according
        // to isWorkflow.
        ClassificationItem item = this.manager.getItem(position, isWorkflow);

        // Stored so the holder's click and text callbacks can report which row they belong to.
        holder.myPosition = position;

        // Definição do Label do EditText
        holder.inputLayout.setHint(item.formattedName());

        // Se o EditText for o último item na lista e a listagem possuir uma ActionWorkflow então
        // define que possuirá um comentário, logo, mudará suas características
        EditText editText = holder.inputLayout.getEditText();
        // Only the last row becomes the comment field; for example, with 5 items only position 4
        // does. Every other row is reset to one line, because recycled holders may still carry the
        // comment settings.
        if(this.manager.hasCommentInFormWorkflow() && position == getItemCount() - 1) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setMaxLines(3);
            editText.setHorizontallyScrolling(false);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            editText.setInputType(item.inputType());
            editText.setLines(1);
        }

        // Set before setText, so the onTextChanged fired by setText already sees this row's type.
        holder.setClassiticationPropertyType(item.getProperty().getType());

        // Definição do valor do EditText
        editText.setText(item.formattedValue());
 
        // Se o EditText for Numérico então altera a forma de digitação dependendo do fabricante.
        if (item.getProperty().getType() == ClassiticationPropertyType.NUMBER || item.getProperty().getType() == ClassiticationPropertyType.CURRENCY) {
            if (Build.MANUFACTURER.equals(MODEL_LG) || Build.MANUFACTURER.equals(MODEL_SAMSUNG)) {
                // On these devices the key listener accepts signed decimal numbers, and
                // onTextChanged does no separator trimming.
                editText.setKeyListener(DigitsKeyListener.getInstance(true, true));
            } else {
                editText.setKeyListener(DigitsKeyListener.getInstance(KEYBOARD_NUMERIC));
            }
        }

        // Called after setText, so the text set above is written with the previous row's
        // notification setting.
        holder.enableButton(item.hasButtonAction());

        // A failing fade-in animation is only printed and does not stop the bind.
        try {
            YoYo
                    .with(Techniques.FadeIn)
                    .duration(300)
                    .playOn(holder.itemView);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.manager.itemsCount(this.isWorkflow);
    }


    /**
     * The holder is its own click, text and editor-action listener. It keeps the manager and the
     * adapter so it can spot the comment row and write its text into the item.
     */
    public static class ClassifyDocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

        private ClassificationManager manager;

        private DocumentItemListener listener;

        @BindView(R.id.frag_classify_input_nature) TextInputLayout inputLayout;
        @BindView(R.id.frag_classify_button_nature) Button button;
        private Integer myPosition;

        /**
         * Stays true only for editable rows, as set by enableButton; it gates afterTextChanged.
         */
        private Boolean sendTextNotification = false;
        private ClassifyDocumentAdapter mAdapter;

        private ClassiticationPropertyType typeInput;

        public ClassifyDocumentViewHolder(View itemView, DocumentItemListener listener, ClassificationManager manager, ClassifyDocumentAdapter mAdapter) {
            super(itemView);
            this.mAdapter = mAdapter;

            // The message says a listener must be created. A missing listener is rejected here,
            // because both the click and the text callbacks call it.
            if (listener == null) {
                throw new RuntimeException("Necessario criar um listener");
            }


            this.listener = listener;

            this.manager = manager;

            // The bind must come before the lines below, which read inputLayout and button.
            ButterKnife.bind(this, itemView);

            EditText editText = inputLayout.getEditText();

            editText.addTextChangedListener(this);
            editText.setOnEditorActionListener(this);
            button.setOnClickListener(this);
        }

        public void setClassiticationPropertyType(ClassiticationPropertyType typeInput) {
            this.typeInput = typeInput;
        }

        /**
         * Passing true shows the button and makes the text read-only without notifications.
         * Passing false hides the button, makes the field editable and turns notifications on.
         */
        public void enableButton(Boolean enable) {
            this.sendTextNotification = !enable;
            EditText editText = inputLayout.getEditText();

            if (enable) {
                // Exibe o botão e remove a edição
                button.setVisibility(View.VISIBLE);

                editText.setFocusable(false);
                editText.invalidate();
            } else {
                // Esconde o botão e habilita a edição
                button.setVisibility(View.GONE);

                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                editText.invalidate();
            }
        }

        @Override
        public void onClick(View view) {
            listener.onDocumentItemSelected(myPosition);
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (typeInput == ClassiticationPropertyType.NUMBER || typeInput == ClassiticationPropertyType.CURRENCY) {
                if (!Build.MANUFACTURER.equals(MODEL_LG) && !Build.MANUFACTURER.equals(MODEL_SAMSUNG)) {
                    // The loop counts every '.' and ','. With more than one, a trailing '.' is
                    // removed, or else a trailing ','. For example, "1.5." has 2 separators and
                    // becomes "1.5". The text is then written back with the cursor at the end, and
                    // that new change counts only 1 separator, so it stops.
                    if (s.toString().contains(".") || s.toString().contains(",")) {
                        int cont = 0;

                        for (int i = 0; i < s.length(); i++) {
                            String character = String.valueOf(s.toString().charAt(i));

                            if (character.equals(",") || character.equals(".")) {
                                cont++;
                            }
                        }

                        if (cont > 1) {
                            if (!s.toString().equals(StringUtils.removeEnd(s.toString(), ".")))
                                s = StringUtils.removeEnd(s.toString(), ".");
                            else if (!s.toString().equals(StringUtils.removeEnd(s.toString(), ",")))
                                s = StringUtils.removeEnd(s.toString(), ",");

                            if (inputLayout.getEditText() != null) {
                                inputLayout.getEditText().setText(s);
                                inputLayout.getEditText().setSelection(s.toString().length());
                            }
                        }
                    }
                }
            } else if (manager.hasCommentInFormWorkflow() && myPosition == mAdapter.getItemCount() - 1) {
                ClassificationItem item = manager.getItem(myPosition, true);

                item.setValue(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Read-only rows with a button stay silent here, including when onBindViewHolder fills
            // them with setText.
            if(this.sendTextNotification) {
                listener.onTextChangedOnItem(myPosition, s.toString());
            }
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The Done key hides the soft keyboard and consumes the event. Other actions return
            // false so their default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }

    /**
     * Implemented by the host of the form. Positions are the adapter positions stored in each
     * holder when it was bound.
     */
    public interface DocumentItemListener {

        void onDocumentItemSelected(Integer position);

        void onTextChangedOnItem(Integer position, String newText);
    }

}
