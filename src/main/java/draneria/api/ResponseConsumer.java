/*
 * Checks a response before passing it to handleResult. A BaseResponseEntity that reports failure
 * becomes an ApiException carrying its result code and description. Any other value goes straight
 * through.
 */
package draneria.api;

import com.torderix.draneria.api.ApiException;
import com.torderix.draneria.entity.BaseResponseEntity;

import io.reactivex.functions.Consumer;

public class ResponseConsumer<T> implements Consumer<T> {
    
    @Override
    public void accept(T response) throws ApiException {
        if (response instanceof BaseResponseEntity) {
            BaseResponseEntity responseEntity = (BaseResponseEntity) response;
            if (!responseEntity.isSuccessful()) {
                throw new ApiException(responseEntity.getResultCode(), responseEntity.getResultDesc());
            }
        }

        handleResult(response);
    }

    /**
     * throw null raises a NullPointerException unless a subclass overrides this.
     */
    public void handleResult(T result) {
        // Subclasses override this to handle the result
        throw null;
    }
}
