package app.data

import db.AuthRepository
import photo.api.PhotoApi

class RemoteDataSource( val remote: PhotoApi) : AuthRepository {

    override suspend fun getAccessToken() = remote.getAuthToken()

    /**
     * The user returned by getCurrentUser is discarded, so signIn yields nothing.
     */
    override suspend fun signIn() {
        remote.getCurrentUser()
    }

    override suspend fun getUserId() = remote.getUserId()
}
