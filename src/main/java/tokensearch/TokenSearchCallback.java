package tokensearch;

import onlinesearch.OnlineSearchCallback;

/** OnlineSearchCallback under the name the call screen uses. */
public interface TokenSearchCallback extends OnlineSearchCallback {}
