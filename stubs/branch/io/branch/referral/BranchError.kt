// Stand-in for the Branch marketing-link SDK's error (io.branch.referral, not served by any registry here): only the
// member the app reads.
package io.branch.referral

class BranchError(val message: String)
