package com.mellaren.of.publish;

import org.hcg.stac.empire.publish.IPublishChannel;

/**
 * The game's publish channel for this build; the host game's interface asks for nothing more.
 */
public class PublishImpl implements IPublishChannel {
}
