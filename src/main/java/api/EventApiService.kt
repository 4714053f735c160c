package api

/**
 * Retrofit service of the event API. NetworkModule builds it; no caller asks it for a request yet
 * (the event screens go through Volley).
 */
interface EventApiService
