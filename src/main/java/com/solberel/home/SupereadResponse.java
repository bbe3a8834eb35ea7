/*
 * An ApiResponse with no fields beyond the code and message that the parsers set.
 */
package com.solberel.home;

import com.solberel.common.ApiResponse;

public class SupereadResponse extends ApiResponse {}
