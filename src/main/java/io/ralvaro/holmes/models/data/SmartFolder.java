/*
 * Saved folder definition read from JSON, with a query, sort and order, a total and notification
 * settings. Its title holds either one of twelve fixed quickAccess keys or any other text.
 * getIconId maps a fixed key to a drawable and getTitleString to a localized string resource,
 * while any other title falls back to a generic folder icon and to the title text itself.
 * isWorkflow inspects the query text. The three switches share the same key constants and must be
 * kept in step when a key is added.
 */
package io.ralvaro.holmes.models.data;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.ralvaro.holmes.R;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmartFolder {

    /**
     * All fields are object types, so a key missing from the JSON leaves null, not zero or false.
     */
    @JsonProperty("id")
    private Long id;
    @JsonProperty("title")
    private String title;
    /**
     * isWorkflow searches this text, so it must be set before that call.
     */
    @JsonProperty("query")
    private String query;
    @JsonProperty("type")
    private String type;
    @JsonProperty("error")
    private String error;
    @JsonProperty("thumbLink")
    private String thumbLink;
    @JsonProperty("notifyUser")
    private Boolean notifyUser;
    @JsonProperty("total")
    private Long total;
    @JsonProperty("creation")
    private String creation;
    @JsonProperty("emailText")
    private String emailText;
    /**
     * Numeric here, while DocumentPreview keeps its documentId as text.
     */
    @JsonProperty("documentId")
    private Long documentId;
    /**
     * sort and order are kept as the text received; nothing here validates them.
     */
    @JsonProperty("sort")
    private String sort;
    @JsonProperty("order")
    private String order;

    /**
     * Matched exactly and case-sensitively against title; quickAccess.createdascopy is all
     * lowercase after the dot, so quickAccess.createdAsCopy would not match and would fall to the
     * default branch.
     */
    private static final String CLASSIF = "quickAccess.classif";
    private static final String NOT_CLASSIF = "quickAccess.notClassif";
    private static final String MY_APPROVING_DOCUMENTS = "quickAccess.myApprovingDocuments";
    private static final String MY_REPROVED_DOCUMENTS = "quickAccess.myReprovedDocuments";
    private static final String DOWNLOADED = "quickAccess.downloaded";
    private static final String CREATED_AS_COPY = "quickAccess.createdascopy";
    private static final String BOOKMARK = "quickAccess.bookmark";
    private static final String APPROVED_BY_MY_PROFILE = "quickAccess.approvedByMyProfile";
    private static final String REPROVED_BY_MY_PROFILE = "quickAccess.reprovedByMyProfile";
    private static final String EDITING = "quickAccess.editing";
    private static final String TO_APPROVE = "quickAccess.toApprove";
    private static final String MY_FILES = "quickAccess.myFiles";

    public Long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Long documentId) {
        this.documentId = documentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    public Boolean getNotifyUser() {
        return notifyUser;
    }

    public void setNotifyUser(Boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public String getCreation() {
        return creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getEmailText() {
        return emailText;
    }

    public void setEmailText(String emailText) {
        this.emailText = emailText;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Returns a drawable id without touching resources. title must be non-null, since a switch on
     * a null String throws NullPointerException. For example quickAccess.bookmark gives
     * R.drawable.favoritos, while a title such as Invoices gives R.drawable.pasta_user.
     */
    public int getIconId() {
        int iconId;

        switch (title) {
            case CLASSIF:
                iconId  = R.drawable.arquivos_da_empresa;
                break;
            case NOT_CLASSIF:
                iconId  = R.drawable.arquivos_nao_classificados;
                break;
            case MY_APPROVING_DOCUMENTS:
                iconId  = R.drawable.meus_arquivos_em_aprovacao;
                break;
            case MY_REPROVED_DOCUMENTS:
                iconId  = R.drawable.meus_arquivos_reprovados;
                break;
            case DOWNLOADED:
                iconId  = R.drawable.baixados_e_versionados;
                break;
            case CREATED_AS_COPY:
                iconId  = R.drawable.usados_como_copia;
                break;
            case BOOKMARK:
                iconId  = R.drawable.favoritos;
                break;
            case APPROVED_BY_MY_PROFILE:
                iconId  = R.drawable.arquivos_aprovados;
                break;
            case REPROVED_BY_MY_PROFILE:
                iconId  = R.drawable.arquivos_reprovados;
                break;
            case EDITING:
                iconId  = R.drawable.arquivos_em_edicao;
                break;
            case TO_APPROVE:
                iconId  = R.drawable.arquivos_a_aprovar;
                break;
            case MY_FILES:
                iconId  = R.drawable.meus_arquivos_classificados;
                break;
            // Any title outside the twelve keys, including one differing only in case, gets the
            // generic folder icon.
            default:
                iconId  = R.drawable.pasta_user;
        }

        return iconId;
    }

    /**
     * With a null context it returns title unchanged without entering the switch, so a null title
     * then comes back as null instead of throwing; with a context, title must be non-null.
     */
    public String getTitleString(Context context) {
        if (context != null) {
            // This local shadows the field, which is why the switch reads this.title explicitly.
            String title = null;

            switch (this.title) {
                case CLASSIF:
                    // getString resolves in the context's current locale, so the same key can
                    // return different text per language.
                    title  = context.getString(R.string.smart_folders_classif);
                    break;
                case NOT_CLASSIF:
                    title  = context.getString(R.string.smart_folders_not_classif);
                    break;
                case MY_APPROVING_DOCUMENTS:
                    title  = context.getString(R.string.smart_folders_my_approving_documents);
                    break;
                case MY_REPROVED_DOCUMENTS:
                    title  = context.getString(R.string.smart_folders_my_reproved_documents);
                    break;
                case DOWNLOADED:
                    title  = context.getString(R.string.smart_folders_downloaded);
                    break;
                case CREATED_AS_COPY:
                    title  = context.getString(R.string.smart_folders_created_as_copy);
                    break;
                case BOOKMARK:
                    title  = context.getString(R.string.smart_folders_bookmark);
                    break;
                case APPROVED_BY_MY_PROFILE:
                    title  = context.getString(R.string.smart_folders_approved_by_my_profile);
                    break;
                case REPROVED_BY_MY_PROFILE:
                    title  = context.getString(R.string.smart_folders_reproved_by_my_profile);
                    break;
                case EDITING:
                    // EDITING and TO_APPROVE map to resources whose names carry an approved
                    // prefix, and MY_FILES to one with a reproved prefix; keep those names as they
                    // are when editing.
                    title  = context.getString(R.string.smart_folders_approved_editing);
                    break;
                case TO_APPROVE:
                    title  = context.getString(R.string.smart_folders_approved_to_approve);
                    break;

                case MY_FILES:
                    title  = context.getString(R.string.smart_folders_reproved_my_files);
                    break;
                default:
                    // A title that is not a fixed key is shown as stored.
                    title = this.title;

            }

            return title;
        } else {
            return this.title;
        }
    }

    /**
     * Picks the localized text for title1 instead of this.title; with no context, or for a title1
     * with no localized text, title1 itself. title1 must be non-null when a context is given.
     */
    public String getTitleString(Context context, String title1) {
        if (context != null) {
            String title = null;

            // Same key-to-resource pairs as getTitleString(Context); a change to one switch has to
            // be mirrored here or the two methods will disagree for the same key.
            switch (title1) {
                case CLASSIF:
                    title  = context.getString(R.string.smart_folders_classif);
                    break;
                case NOT_CLASSIF:
                    title  = context.getString(R.string.smart_folders_not_classif);
                    break;
                case MY_APPROVING_DOCUMENTS:
                    title  = context.getString(R.string.smart_folders_my_approving_documents);
                    break;
                case MY_REPROVED_DOCUMENTS:
                    title  = context.getString(R.string.smart_folders_my_reproved_documents);
                    break;
                case DOWNLOADED:
                    title  = context.getString(R.string.smart_folders_downloaded);
                    break;
                case CREATED_AS_COPY:
                    title  = context.getString(R.string.smart_folders_created_as_copy);
                    break;
                case BOOKMARK:
                    title  = context.getString(R.string.smart_folders_bookmark);
                    break;
                case APPROVED_BY_MY_PROFILE:
                    title  = context.getString(R.string.smart_folders_approved_by_my_profile);
                    break;
                case REPROVED_BY_MY_PROFILE:
                    title  = context.getString(R.string.smart_folders_reproved_by_my_profile);
                    break;
                case EDITING:
                    title  = context.getString(R.string.smart_folders_approved_editing);
                    break;
                case TO_APPROVE:
                    title  = context.getString(R.string.smart_folders_approved_to_approve);
                    break;
                case MY_FILES:
                    title  = context.getString(R.string.smart_folders_reproved_my_files);
                    break;
                default:
                    title = title1;
            }

            return title;
        } else {
            return title1;
        }
    }

    /**
     * True when the query contains _workflow_step anywhere as a plain substring, so a longer name
     * that contains it also gives true; a null query throws NullPointerException here.
     */
    public Boolean isWorkflow() {
        return getQuery().contains("_workflow_step");
    }
}
