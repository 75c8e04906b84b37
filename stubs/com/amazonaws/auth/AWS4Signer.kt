// Stand-in for the AWS SDK for Android's AWS4Signer (AAR-only), named as a log source.
package com.amazonaws.auth

class AWS4Signer
