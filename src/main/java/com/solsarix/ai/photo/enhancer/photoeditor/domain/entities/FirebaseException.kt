/*
 * A Firebase-related failure, typed as an HttpException with the optional ErrorModel.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.domain.entities

import photo.settings.model.ErrorModel

class FirebaseException(
    errorModel: ErrorModel?,
) : HttpException(errorModel)
