/*
 * Holds the document being assembled as one shared builder. A static instance keeps the chosen
 * DocumentType, an ordered preview list and the classification data. Inserting, adding, deleting
 * and reordering are handed to a BaseDocumentBuilder chosen in the constructor. initialize stores
 * the type in SharedPreferences, so getInstance can recreate an empty builder of that type once
 * the static field has been lost. Callers add and arrange previews through the instance methods,
 * then call build, which turns the previews into Document objects and saves them.
 */
package io.ralvaro.holmes.models.builders;

import android.content.Context;
import android.content.SharedPreferences;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.interfaces.BaseDocumentBuilder;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.Preview;
import io.ralvaro.holmes.models.managers.AuthManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.MultiValueMap;

/**
 * Construtor do documento, de acordo com o tipo existe uma regras de ser inserir/deletar pedaços<br>
 * do documento. Possui um documentBuilder que possui essa regra.
 * @see PDFDocumentBuilder<br>
 * @see ImageDocumentBuilder<br>
 * @see VideoDocumentBuilder<br>
 * @see FileDocumentBuilder<br>
 *
 */
public class DocumentBuilder {

    /**
     * Shared builder. It is null until initialize or a successful reinitialize runs. It is
     * replaced when initialize gets a different type and whenever clear is called.
     */
    private static DocumentBuilder _instance;
    private DocumentType type;
    private BaseDocumentBuilder baseDocumentBuilder;
    /**
     * Ordered previews. List order is page order for PDF and naming order for images. The ids
     * handed out by getPreviewId are the hashCode of these entries.
     */
    private List<Preview> previews = new ArrayList<>();
    private MultiValueMap<String, Object> classificationData;

    /**
     * The context is not used. This only reports whether the static instance exists now; it does
     * not try to restore the stored type.
     */
    public static Boolean isInitialized(Context context) {
        return _instance != null;
    }

    /**
     * Tries to restore from the stored type first. After the static field is lost, this returns a
     * fresh empty builder rather than throwing, as long as a type was saved earlier.
     */
    public static DocumentBuilder getInstance(Context context){
        reinitialize(context);
        if (_instance == null){
            throw new RuntimeException("Necessário inicializar o builder");
        }
        return _instance;
    }

    public static void initialize(DocumentType type, Context context) {
        // Initializing the same type again keeps the existing builder and its previews. Only a
        // different type discards them.
        if (_instance == null || !_instance.type.equals(type)){
            _instance = new DocumentBuilder(type);

            saveLastType(context, type);
        }
    }

    /**
     * Records the type id under "last_type" so reinitialize can rebuild a builder of the same type
     * later.
     */
    private static void saveLastType(Context context, DocumentType type){
        SharedPreferences sharedPreferences = context.getSharedPreferences(DocumentBuilder.class.getName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("last_type", type.getId()).apply();
    }

    public static void reinitialize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DocumentBuilder.class.getName(), Context.MODE_PRIVATE);
        // 0 is the fallback when nothing was stored. Nothing happens if an instance already
        // exists. If the stored id matches none of the four types, _instance stays null and
        // getInstance throws.
        Integer lastType = sharedPreferences.getInt("last_type",0);
        if (_instance == null && lastType == DocumentType.Video.getId()){
            _instance = new DocumentBuilder(DocumentType.Video);
        }else if(_instance == null && lastType == DocumentType.PDF.getId()){
            _instance = new DocumentBuilder(DocumentType.PDF);
        }else if(_instance == null && lastType == DocumentType.Image.getId()){
            _instance = new DocumentBuilder(DocumentType.Image);
        }else if(_instance == null && lastType == DocumentType.File.getId()){
            _instance = new DocumentBuilder(DocumentType.File);
        }
    }

    public static void clear(Context context) {
        // Replaces the builder with an empty one of the same type, dropping its previews and
        // classification data. getInstance may first restore the type from storage.
        _instance = new DocumentBuilder(getInstance(context).getType());
    }

    /**
     * Picks the strategy for the type. Every list edit goes through that strategy, so changing the
     * type means creating a new builder.
     */
    public DocumentBuilder(DocumentType type) {
        this.type = type;
        switch (type){
            case PDF: this.baseDocumentBuilder = new PDFDocumentBuilder(); break;
            case Image: this.baseDocumentBuilder = new ImageDocumentBuilder(); break;
            case Video: this.baseDocumentBuilder = new VideoDocumentBuilder(); break;
            case File: this.baseDocumentBuilder = new FileDocumentBuilder(); break;
        }
    }

    public DocumentType getType() {
        return type;
    }

    public Integer previewCount() {
        return previews.size();
    }

    public Preview getPreview(Integer index){
        return previews.get(index);
    }

    /**
     * The id is Preview.hashCode. getPreviewPosition(Integer) searches by the same value and
     * returns -1 when no entry matches.
     */
    public Integer getPreviewId(Integer index){
        return getPreview(index).hashCode();
    }

    public Integer getPreviewPosition(Integer id){
        for (int i = 0; i < previews.size(); i++) {
            if (previews.get(i).hashCode() == id ){
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves rather than exchanges: the element at i is removed and then inserted at j. For
     * example, [A,B,C] with 0 and 2 gives [B,C,A]. Page numbers and names are only fixed later, by
     * swapPreviewsFinished.
     */
    public void swapPreviews(int i, int j){
        previews.add(j,previews.remove(i));
    }

    public Integer getPreviewPosition(Preview preview){
        return previews.indexOf(preview);
    }

    public void insertPagePreview(Integer position, Preview preview){
        baseDocumentBuilder.insertPagePreview(position, preview, previews);
    }

    /**
     * Rejects a path already used as the original image path of any preview, so the same source
     * cannot be added twice.
     */
    public Boolean canAddPageWithPath(String path) {
        for (int i = 0; i < previewCount(); i++) {
            if (previews.get(i).getOriginalImagePath().equals(path)) return false;
        }
        return true;
    }

    public void addPagePreview(Preview preview) {
        // Stamps the builder's type on the preview before the strategy stores it.
        preview.setType(type);
        baseDocumentBuilder.addPagePreview(preview, previews);
    }

    public void deletePagePreview(Integer position){
        // The preview is read before delegating because the strategy removes it from the list. PDF
        // and Image delete the file at the image path, and Video deletes the file at the video
        // path. A File preview leaves its file on disk.
        Preview preview = getPreview(position);

        switch (getType()){
            case PDF:
            case Image:
                File file = new File(preview.getImagePath());
                if(file.exists()) file.delete();
            break;
            case Video:
                File fileVideo = new File(preview.getVideoPath());
                if (fileVideo.exists()) fileVideo.delete();
            break;
        }

        baseDocumentBuilder.deletePagePreview(position, previews);
    }

    public void swapPreviewsFinished(){
        baseDocumentBuilder.swapPreviewsFinished(previews);
    }

    public void setClassificationData(MultiValueMap<String, Object> data) {
        classificationData = data;
    }

    /**
     * PDF builds one document holding all image paths in list order, named after the first
     * preview. Image builds one document per preview. Video and File build one document from the
     * first preview, and do nothing when the list is empty.
     */
    public void build(){
        if (type == DocumentType.PDF){

            String[] paths = new String[previewCount()];
            for (int i = 0; i < previewCount(); i++) {
                paths[i] = previews.get(i).getImagePath();
            }

            Document document = createNewDocument(previews.get(0).getDocumentName(), paths);
            document.setClassification(classificationData);
            document.save();

        }else if (type == DocumentType.Image){

            for (int i = 0; i < previewCount(); i++) {
                Preview preview = previews.get(i);
                Document document = createNewDocument(preview.getDocumentName(), new String[]{preview.getImagePath()});
                document.setClassification(classificationData);
                document.save();
            }

        }else if (type == DocumentType.Video){

            if(previewCount() > 0) {
                Preview preview = previews.get(0);
                Document document = createNewDocument(preview.getDocumentName(), new String[]{preview.getVideoPath()});
                document.setClassification(classificationData);
                document.save();
            }

        }else if(type == DocumentType.File) {

            if(previewCount() > 0) {
                Preview preview = previews.get(0);
                Document document = createNewDocument(preview.getDocumentName(), new String[]{preview.getFilePath()});
                document.setClassification(classificationData);
                document.save();
            }
        }
    }

    /**
     * Fills the shared fields of a new Document: builder type, given name and paths,
     * classification as a string or null, and the company from AuthManager.
     */
    private Document createNewDocument(String name, String[] path){
        Document document = new Document();
        document.setType(type);
        document.setName(name);
        document.setClassification(classificationData == null ? null : classificationData.toString());
        document.setPaths(path);
        document.setCompany(AuthManager.getUserCompany());
        return document;
    }
}
