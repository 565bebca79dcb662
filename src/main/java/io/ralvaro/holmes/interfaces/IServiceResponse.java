package io.ralvaro.holmes.interfaces;

/**
 * Interface para ser utilizada pelas classes de serviço<br>
 * para retornar os erros ou exception para as classes que devem tratar.
 */
public interface IServiceResponse<T> {
    /**
     * Both callbacks belong to one service call. A failure arrives as a message string, not as an
     * exception.
     */
    void onSuccess(T response);
    void onError(String error);
}
