package db

/**
 * Sign-in and tokens for the photo API; implemented by app.data.RemoteDataSource.
 */
interface AuthRepository {
    /** The ID token sent as the Bearer header, or null with no user. */
    suspend fun getAccessToken(): String?

    /** Makes sure a user is signed in (anonymously when there is none). */
    suspend fun signIn()

    /** The signed-in user's id, or null with no user. */
    suspend fun getUserId(): String?
}
