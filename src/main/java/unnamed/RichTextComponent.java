/*
 * Holds a list of content elements, built from markup text or read from a definition stream. It
 * lays them out through an alignment widget and scrolls them vertically within the height the last
 * layout gave. handleEvent is the hub: it moves the event into this component's frame, applies
 * content commands, paints, routes pointer, focus and navigation events, and forwards the rest to
 * the children; finally blocks undo each translation. Scroll, room, width and height are shared
 * between layout, setScroll, scrollTo and showWindow. readFrom and writeTo keep the same field
 * order for each stream version.
 */
package unnamed;

public class RichTextComponent extends unnamed.AbstractElement {

	public unnamed.ElementContext font = unnamed.Defaults.font;
	private boolean multiline = false;
	/**
	 * offsetX and offsetY shift the content inside this component; sizeW + offsetX and sizeH +
	 * offsetY are added to the laid-out size to give width and height.
	 */
	private int offsetY = 0;
	private int sizeH = 0;
	private int sizeW = 4;
	private int offsetX = 4;
	public boolean floating = false;
	private unnamed.Widget alignment = null;
	public unnamed.ImageValue background = null;
	public unnamed.ImageValue overlay = null;
	public unnamed.Graphics2 content = new unnamed.Graphics2(this);
	/**
	 * Index of the element the overlay is painted over; it must be valid whenever an overlay is
	 * set and content is not empty.
	 */
	public int selectedIndex = 0;

	/**
	 * When set, a typed key that no child consumed is marked consumed here.
	 */
	public boolean captureKeys = false;
	/**
	 * Shared by all instances, so each script link that parseText creates gets a distinct name.
	 */
	private static int linkCounter = 0;
	/**
	 * Holds 0 to 3 after readFrom: 1 from the third flag bit and 2 from the fourth. hasFlags tests
	 * for either, and hasExtendedFlags tests for both.
	 */
	private byte flags = 0;
	/**
	 * Makes the paint-time rotationFlag update happen at most once for each component.
	 */
	private boolean layoutDone = false;
	/**
	 * How far the content is scrolled up, within the room (the height the last layout gave) that
	 * shows it; the canvas is moved up by it while this component handles an event.
	 */
	private int scroll = 0;
	/**
	 * Starts at Short.MAX_VALUE, so until the first LAYOUT, setScroll clamps to 0 for any ordinary
	 * height and showWindow spans a very wide range.
	 */
	private int room = Short.MAX_VALUE;

	public String toString() {
		String s = "CLASS{63}";
		return "CLASS{63}";
	}

	public void clear() {
		content.removeAll();
	}

	public final boolean hasFlags() {
		if (flags > 0) {
			return true;
		}
		return false;
	}

	public final boolean hasExtendedFlags() {
		if (flags > 2) {
			return true;
		}
		return false;
	}

	public final void setBounds(int offsetX, int sizeW, int offsetY, int sizeH) {
		this.offsetX = offsetX;
		this.sizeW = sizeW;
		this.offsetY = offsetY;
		this.sizeH = sizeH;
	}

	public final void setOffsetX(int x) {
		this.offsetX = x;
	}

	public final void setOffsetY(int y) {
		this.offsetY = y;
	}

	public final void setSizeH(int h) {
		this.sizeH = h;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	// parses a script command of the form "c.target.type(args)"
	private unnamed.ArrayValue parseCommand(final String command) {
		int dot = command.indexOf('.');
		int dot2 = command.indexOf('.', dot + 1);
		int i = command.indexOf('(');

		if (dot == 1 && dot2 != -1) {
			char channel = command.charAt(0);
			int target = unnamed.EventType.parse(command.substring(dot + 1, dot2));
			int code = unnamed.EventType.parse(command.substring(dot2 + 1, i));
			Object payload = null;
			int commaIndex = command.indexOf(',', ++i);
			if (commaIndex > 0) {
				unnamed.CharValue args = new unnamed.CharValue();
				while (commaIndex > 0) {
					String arg = command.substring(i, commaIndex);
					// An argument in single quotes becomes text with the quotes stripped; anything
					// else must parse as an integer.
					if (arg.charAt(0) == '\'') {
						String str = arg.substring(1, arg.length() - 1);
						args.add(new unnamed.TextPayload(str));
					} else {
						args.add(new unnamed.IntHolder(Integer.parseInt(arg)));
					}
					i = commaIndex + 1;
					commaIndex = command.indexOf(',', i);
				}
				// The last argument ends two characters before the end, which drops the ')' and
				// the ';' that tags from parseText carry.
				String arg = command.substring(i, command.length() - 2);
				if (arg.charAt(0) == '\'') {
					String str = arg.substring(1, arg.length() - 1);
					args.add(new unnamed.TextPayload(str));
				} else {
					args.add(new unnamed.IntHolder(Integer.parseInt(arg)));
				}
				payload = args;
			} else {
				// A single argument runs to the first ')'; empty parentheses leave the payload
				// null.
				int closeParenthIndex = command.indexOf(')', i);
				String arg;
				if (i < closeParenthIndex) {

					if ((arg = command.substring(i, closeParenthIndex)).charAt(0) == '\'') {
						String str = arg.substring(1, arg.length() - 1);
						payload = new unnamed.TextPayload(str);
					} else {
						payload = new unnamed.IntHolder(Integer.parseInt(arg));
					}
				}
			}

			return new unnamed.ArrayValue(channel, target, code, payload);
		}
		// Reached when there is no dot at index 1 or no second dot; the caller then receives null.
		unnamed.Log.error(this, new StringBuffer().append("Ненайдена точка в имени файла! Имя файла\"=").append(command).append("\"").toString());
		return null;
	}

	public final void addElement(unnamed.ListValue element) {
		content.add(element);
	}

	/**
	 * Splits the text into elements that all carry the current context nf. Brace tags can change
	 * nf for the rest of the text, so a link spans every word between its opening and closing
	 * tags.
	 */
	private void parseText(final String src, unnamed.ElementContext f) {
		if (src == null) {
			return;
		}
		int pos = 0;
		unnamed.ElementContext nf = f;
		int slen = src.length();
		int si = 0;
		for (si = 0; si < slen; si++) {
			char c = src.charAt(si);
			// A space only ends a word and adds no element; a newline or tab ends a word and adds
			// a break or tab element.
			if (c == ' ' || c == '\n' || c == '\t' || c == '{') {
				if (pos < si) {
					content.add(new unnamed.TextRun(src.substring(pos, si), nf));
				}
				if (c == '\n') {
					content.add(new unnamed.LineBreak(nf));
				} else if (c == '\t') {
					content.add(new unnamed.TabStop(nf));
				} else if (c == '{') {
					// Collects the tag up to '}' or the end of the text; setting pos to si + 1
					// afterwards skips the brace.
					si++;
					String tag = "";
					while (si < slen) {
						c = src.charAt(si);
						if (c == '}') {
							break;
						}
						tag = new StringBuffer().append(tag).append(c).toString();
						si++;
					}
					if (!tag.equalsIgnoreCase("")) {//$NON-NLS-1$

						// "{command;}" starts a script link, "{;}" ends it, anything else names an element
						if (tag.charAt(tag.length() - 1) == ';') {
							// An opening tag wraps the context in a ScriptLink. A WrapperContext
							// is copied first and its inner context wrapped, so the wrapper stays
							// outermost and the context it was copied from is left unchanged.
							if (tag.length() > 1) {
								unnamed.HandlerTable handler = unnamed.HandlerTable.createFromDescriptor(parseCommand(tag));
								if (handler != null) {
									if (nf instanceof unnamed.WrapperContext) {
										unnamed.WrapperContext wrapper = (unnamed.WrapperContext) (nf = nf.copy());
										wrapper.wrapped = new unnamed.ScriptLink(wrapper.wrapped, new StringBuffer().append("LinkScript").append(linkCounter++).toString(), handler);//$NON-NLS-1$
									} else {
										nf = new unnamed.ScriptLink(nf, new StringBuffer().append("LinkScript").append(linkCounter++).toString(), handler);//$NON-NLS-1$
									}
								}
							} else {
								// "{;}" removes one ScriptLink layer, directly or from inside a
								// copied wrapper; with no link present it does nothing.
								if (nf instanceof unnamed.ScriptLink) {
									nf = ((unnamed.ScriptLink) nf).base;
								} else if (nf instanceof unnamed.WrapperContext && ((unnamed.WrapperContext) nf).wrapped instanceof unnamed.ScriptLink) {
									unnamed.WrapperContext wrapper = (unnamed.WrapperContext) (nf = nf.copy());
									wrapper.wrapped = ((unnamed.ScriptLink) wrapper.wrapped).base;
								}
							}
						} else {
							// Short names get a prefix; for example, "{ab}" adds the element named
							// "WXab", while "{abc}" stays "abc".
							if (tag.length() <= 2) {
								tag = new StringBuffer().append("WX").append(tag).toString();
							}
							content.add(new unnamed.ResourceWidget(tag, nf));
						}
					}

				}
				pos = si + 1;
			}
		}
		// Adds whatever follows the last delimiter, since the loop only emits words when a
		// delimiter is reached.
		if (si > pos) {
			content.add(new unnamed.TextRun(src.substring(pos, si), nf));
		}
	}

	public final void addText(final String s) {
		parseText(s, font);
	}

	public final void addPlainElement(final unnamed.ListValue em) {
		// Replaces the element's own context rather than wrapping the component's font.
		em.font = new unnamed.ChangeAlignFilter((byte) 2);
		content.add(em);
	}

	public final void addStyledText(final String text) {
		parseText(text, new unnamed.ChangeAlignFilter((byte) 2, font));
	}

	public final void addTextWithColor(final String text, final int color) {
		final unnamed.TextColor textColor = new unnamed.TextColor(color, font);
		parseText(text, textColor);
	}

	public void forwardEvent(final unnamed.GameObject event) {
		content.dispatchToAll(event);
	}

	public void handleEvent(final unnamed.GameObject event) {
		super.handleEvent(event);
		// Moves the event into this component's frame, shifted up by the scroll. The outer finally
		// undoes this; setScroll translates by any change in between, so the undo still balances.
		// For example, if scroll goes from 0 to 30: (x, y), then (0, -30), then (-x, 30 - y) nets
		// to zero.
		event.translate(x, y - scroll);
		final Runnable window = showWindow(event);
		try {
			// event.x names the target; content commands apply to this component's id or to LOCAL.
			if (event.x == id || event.x == unnamed.EventType.LOCAL) {
				if (event.y == unnamed.EventType.ADD_CONTENT || event.y == unnamed.EventType.INSERT_CONTENT) {
					Object value = event.payload;
					// A provider fills a temporary event, and its label becomes the value to add.
					if (value instanceof unnamed.ValueProvider) {
						unnamed.GameObject xo_tmp = new unnamed.GameObject();
						((unnamed.ValueProvider) value).provide(xo_tmp);
						value = xo_tmp.label;
					}
					if (value instanceof unnamed.ListValue) {
						// A ListValue is inserted at event.shape, while text goes through addText,
						// which does not use shape.
						content.insert((unnamed.ListValue) value, event.shape);
					} else if (value instanceof unnamed.TextPayload) {
						addText(((unnamed.TextPayload) value).text);
					} else {
						unnamed.Log.error(this, new StringBuffer().append("Неправльный тип пораметра:").append(unnamed.Log.describe(event.payload)).toString());
					}
					// Returning skips forwarding to the children; the outer finally still undoes
					// the translation and the window.
					return;
				} else {
					if (event.y == unnamed.EventType.REMOVE_LAST) {
						content.remove(content.size() - 1);
					} else if (event.y == unnamed.EventType.CLEAR) {
						content.removeAll();
					}
				}
			}
			// Here event.x is the id of the child to replace. The loop runs to the end, so every
			// child with that id is replaced. The new element takes over the old one's context.
			if (event.y == unnamed.EventType.REPLACE_CHILD || event.y == unnamed.EventType.RESET_AND_REPLACE_CHILD) {
				if (event.y == unnamed.EventType.RESET_AND_REPLACE_CHILD) {
					content.focusFirst();
				}
				if (event.payload instanceof unnamed.ListValue) {
					for (int i = 0; i < content.size(); i++) {
						if (content.get(i) instanceof unnamed.AbstractElement) {
							unnamed.AbstractElement ch = (unnamed.AbstractElement) content.get(i);
							if (ch.id == event.x) {
								unnamed.ListValue ca = content.get(i);
								((unnamed.ListValue) event.payload).font = ca.font;
								content.set((unnamed.ListValue) event.payload, i);
								unnamed.ClientMain.rotationFlag = 11;
								// The effect only runs when the replacement is a RichTextComponent
								// with a flag set and the event carries one.
								if (event.payload instanceof RichTextComponent) {
									if (((RichTextComponent) event.payload).hasFlags()) {
										if (event.effect != null) {
											event.effect.apply(content.getPosition(i), ca, (unnamed.ListValue) event.payload);
										}
									}
								}
							}
						}
					}
				}
			} else if (event.y == unnamed.EventType.POINTER) {
				// Only the elements in the visible range get the pointer, in coordinates relative
				// to the content margins.
				int startIndex = event.view.screenInfo.getFirstVisible();
				int endIndex = startIndex + event.view.screenInfo.getVisibleCount();
				content.handlePointer(event.getPointerX() - offsetX, event.getPointerY() - offsetY, startIndex, endIndex);
			} else if (event.y == unnamed.EventType.PAINT) {
				int startIndex = event.view.screenInfo.getFirstVisible();
				int endIndex = startIndex + event.view.screenInfo.getVisibleCount();
				content.beginPaint(startIndex, endIndex);
				if (background != null) {
					if (floating) {
						// A floating background reaches 8 past each side; for example, a width of
						// 100 draws from -8 with a width of 116.
						event.view.screenInfo.drawShape(background, new unnamed.Offset(-8, 0, width + 16, height));
					} else {
						event.view.screenInfo.drawShapeNoOffset(background, this);
					}
				}
			} else if (event.y == unnamed.EventType.FOCUS) {
				if (event.payload instanceof unnamed.Offset) {
					unnamed.Offset pos = (unnamed.Offset) event.payload;
					// Converts the caller's Offset into content coordinates for focusAt, then
					// restores it, because the caller's own object is changed in place.
					pos.x -= x + offsetX;
					pos.y -= y + offsetY - scroll;
					int startIndex = event.view.screenInfo.getFirstVisible();
					int endIndex = startIndex + event.view.screenInfo.getVisibleCount();
					content.focusAt(pos, startIndex, endIndex);
					pos.x += x + offsetX;
					pos.y += y + offsetY - scroll;
				} else if (event.payload.equals(unnamed.EventType.FOCUS_LAST)) {
					content.focusLast();
				} else if (event.payload.equals(unnamed.EventType.FOCUS_FIRST)) {
					content.focusFirst();
				}
			}
			// Enters the content frame; the matching call in the inner finally negates each
			// argument, so every path out, including the LAYOUT return, restores it.
			event.translateAndShrink(offsetX, offsetY, sizeW + offsetX, offsetY + sizeH);
			try {
				if (event.y == unnamed.EventType.PAINT) {
					if (background != null) {
						int bw = background.getPrefWidth(event.view.screenInfo.target);
						int bh = background.getPrefHeight(event.view.screenInfo.target);
						if (!layoutDone && bw > 0 && bh > 0) {
							unnamed.ClientMain.rotationFlag = 12;
							layoutDone = true;
						}
					}
					if (overlay != null) {
						if (!content.isEmpty()) {
							// The overlay is drawn over the selected element, on top of the
							// background painted earlier.
							event.view.screenInfo.drawShape(overlay, content.get(selectedIndex));
						}
					}
				}
				if (event.y == unnamed.EventType.LAYOUT) {
					if (event.view != null) {
						// Without an alignment read from the stream, the default one is created
						// lazily on the first layout.
						if (alignment == null) {
							alignment = new unnamed.DefaultAlignment();
						}
						try {
							if (background != null) {
								int bw = background.getPrefWidth(event.view.screenInfo.target);
								int bh = background.getPrefHeight(event.view.screenInfo.target);
								// The spare size is how much the background's preferred size
								// exceeds the margins; for example, bw 120 with sizeW 4 and
								// offsetX 4 gives 112.
								int extraWidth = bw - (sizeW + offsetX);
								int extraHeight = bh - (offsetY + sizeH);
								alignment.setAvailableSize(extraWidth, extraHeight);
							} else {
								alignment.setAvailableSize(0, 0);
							}
							alignment.layout(content, this, event, sizeW + offsetX, offsetY + sizeH);
						} finally {
							// Runs even when layout throws, so the size and room always follow the
							// last attempt. Calling setScroll then re-clamps the scroll to the new
							// height.
							width = alignment.getWidth() + sizeW + offsetX;
							height = alignment.getHeight() + offsetY + sizeH;
							room = event.view.screenHeight + offsetY + sizeH;
							setScroll(event, scroll);
						}
					} else {
						unnamed.Log.error(this, "xcP.cEB==null");
					}
					return;
				} else if (event.x != unnamed.EventType.LOCAL) {
					try {
						if (!content.isEmpty()) {
							// A pointer click goes to what the press touched, not to the focus.
							if (event.x == unnamed.EventType.SELECTED || (event.y == unnamed.EventType.ACTIVATE && unnamed.Constants.POINTER_CLICK.equals(event.payload))) {
								content.dispatchToSelected(event);
							} else if (event.x == unnamed.EventType.FOCUSED) {
								content.dispatchToFocused(event);
							} else {
								forwardEvent(event);
							}
						}
					} catch (Exception t) {
						unnamed.Log.exceptionAt(this, t, "IN");//$NON-NLS-1$
					}
				}
			} finally {
				event.translateAndShrink(-offsetX, -offsetY, -sizeW - offsetX, -offsetY - sizeH);
			}
			// If no child reported bounds for the focus, the focused element is scrolled into view
			// here, and scrollTo sets the label.
			if (event.y == unnamed.EventType.FOCUS) {
				if (event.label == null) {
					int s = content.getFocusedIndex();
					if (s != -1) {
						scrollTo(event, content.get(s));
					}
				}
				return;
			} else if (event.y == unnamed.EventType.KEY_TYPED) {
				// Only marks the key consumed when no child already set a label.
				if (captureKeys) {
					if (event.label == null) {
						event.label = unnamed.EventType.CONSUMED;
					}
				}
				return;
			} else if (event.y == unnamed.EventType.NAVIGATE) {
				if (event.label == null) {
					if (event.payload instanceof unnamed.ByteValue) {
						int startIndex = event.view.screenInfo.getFirstVisible();
						int endIndex = startIndex + event.view.screenInfo.getVisibleCount();
						int s = content.getFocusedIndex();
						if (s != -1) {
							// Bit 4 (16) marks a move across an edge. Bit 2 (4) is up and focuses
							// the target's last element; bit 3 (8) is down and focuses its first.
							// For example, 20 is an edge move upward. Other moves pass the
							// currently focused element to the target.
							byte direction = ((unnamed.ByteValue) event.payload).value;
							unnamed.ListValue focused = content.get(s);
							int next = 0;
							if ((next = content.findNext(direction, startIndex, endIndex)) != -1) {
								boolean edge = (direction & (1 << 4)) > 0;
								unnamed.GameObject focusEvent = null;
								unnamed.ListValue target = content.get(next);
								if (edge) {
									boolean up = (direction & (1 << 2)) > 0;
									boolean down = (direction & (1 << 3)) > 0;
									if (up) {
										focusEvent = new unnamed.GameObject(event.view, unnamed.EventType.ANY, unnamed.EventType.FOCUS, unnamed.EventType.FOCUS_LAST);
									} else {
										if (down) {
											focusEvent = new unnamed.GameObject(event.view, unnamed.EventType.ANY, unnamed.EventType.FOCUS, unnamed.EventType.FOCUS_FIRST);
										}
									}
								} else {
									focusEvent = new unnamed.GameObject(event.view, unnamed.EventType.ANY, unnamed.EventType.FOCUS, focused);
								}
								if (focusEvent != null) {
									target.handleEvent(focusEvent);
									// If the target left the label unset, this component scrolls
									// to the target and reports its bounds; otherwise the target's
									// label is passed up.
									if (focusEvent.label == null) {
										scrollTo(event, target);
										return;
									} else {
										event.label = focusEvent.label;
									}
								}
							}
						}
					} else if (event.payload instanceof unnamed.ObjectRefValue) {
						// A drag moves the content with the pointer.
						int s = scroll;
						setScroll(event, scroll - ((unnamed.ObjectRefValue) event.payload).y);
						// The drag is consumed only if the scroll actually moved. At a limit the
						// drag stays unconsumed; for example, at scroll 0 a y of 10 clamps back to
						// 0.
						if (scroll != s) {
							event.label = unnamed.EventType.CONSUMED;
						}
					}
				}
				return;
			}

		} catch (Exception ey) {
			// Failures are logged and swallowed; the finally still restores the event.
			unnamed.Log.exception(this, ey);
		} finally {

			// Uses the current scroll, which setScroll may have changed, to match the translations
			// applied so far.
			event.translate(-x, scroll - y);
			if (window != null) {
				window.run();
			}

		}
	}

	public RichTextComponent(final unnamed.ElementContext s) {
		super(s);
	}

	public RichTextComponent() {
		this(unnamed.Defaults.font);
	}

	/**
	 * The field order for each version must match writeTo exactly, because neither side writes
	 * markers.
	 */
	public void readFrom(final unnamed.DefinitionReader is) throws java.io.IOException {
		super.readFrom(is);

		// From version 24 the record starts with the alignment; the fixed and relative kinds read
		// their own data from the stream.
		if (is.version >= 24) {
			// alignment type: 0 default, 1 fixed, 2 relative
			byte type = is.readByte();
			unnamed.Widget da;
			switch (type) {
				case 0:
					da = new unnamed.DefaultAlignment();
					break;
				case 1:
					da = new unnamed.FixedAlignment(is);
					break;
				case 2:
					da = new unnamed.RelativeAlignment(is);
					break;
				default:
					throw new unnamed.ScriptException(new StringBuffer().append("AligmentN=").append(type).toString());
			}
			alignment = da;

		}
		// Before version 17 the background and contexts are written inline, not as table indexes.
		if (is.version < 17) {
			background = (unnamed.ImageValue) unnamed.ValueCodec.readValue(is);
			unnamed.ElementContext font = unnamed.ElementContext.readContext(is);
			super.font = font;
			content.removeAll();
			content.setAttributes(is.readInt());
			unnamed.ByteValue em = new unnamed.ByteValue();

			em.value = is.readByte();
			multiline = em.first();
			floating = em.second();
			flags = em.third() ? ((byte) 1) : ((byte) 0);
			flags |= em.fourth() ? 2 : 0;
			offsetX = is.readCompactInt();
			sizeW = is.readCompactInt();
			// Each element has a boolean saying whether a new context follows; otherwise it reuses
			// the previous one, starting from the component's context.
			int plen = is.readCompactInt();
			for (int i = 0; i < plen; i++) {
				if (is.readBoolean()) {
					font = unnamed.ElementContext.readContext(is);
				}
				unnamed.ListValue a = unnamed.ArrayCodec.read(is, font);
				content.add(a);
			}

		} else {
			// From version 17 on, the background and contexts are table indexes resolved by the
			// reader, and 0 gives null.
			background = is.getBackground(is.readCompactInt());
			super.font = is.getFont(is.readCompactInt());
			content.removeAll();
			content.setAttributes(is.readInt());
			unnamed.ByteValue em = new unnamed.ByteValue();

			em.value = is.readByte();
			multiline = em.first();
			floating = em.second();
			flags = em.third() ? ((byte) 1) : ((byte) 0);
			flags |= em.fourth() ? 2 : 0;
			offsetX = is.readCompactInt();
			sizeW = is.readCompactInt();
			// The vertical margins are stored only from version 25; older records keep the current
			// values.
			if (is.version >= 25) {
				offsetY = is.readCompactInt();
				sizeH = is.readCompactInt();
			}
			int plen = is.readCompactInt();
			for (int i = 0; i < plen; i++) {
				unnamed.ElementContext font = is.getFont(is.readCompactInt());
				unnamed.ListValue a = unnamed.ArrayCodec.read(is, font);
				content.add(a);
			}
		}
		// Only multiline components are registered with ClientMain.
		if (multiline) {
			unnamed.ClientMain.addListener(this);
		}
	}

	/**
	 * Writes fields in the order readFrom expects for os.version.
	 */
	public void writeTo(final unnamed.DataWriter os) throws java.io.IOException {
		super.writeTo(os);
		if (os.version >= 24) {
			if (alignment == null) {
				os.writeByte(0);
			} else {
				if (alignment instanceof unnamed.DefaultAlignment) {
					os.writeByte(0);
				} else if (alignment instanceof unnamed.FixedAlignment) {
					os.writeByte(1);
				} else if (alignment instanceof unnamed.RelativeAlignment) {
					os.writeByte(2);
				} else {
					// Any alignment outside the three known kinds fails the write.
					throw new NullPointerException();
				}

				alignment.writeTo(os);

			}
		}
		if (os.version < 17) {
			unnamed.ValueCodec.writeValue(os, background);
			unnamed.ElementContext fm = super.font;
			fm.write(os);
			os.writeInt(content.getAttributes());
			// Booleans go in the order readFrom reads them back with first to fourth; the last
			// four are always false.
			unnamed.ByteValue em = new unnamed.ByteValue(multiline, floating, flags > 0, flags == 3, false, false, false, false);
			os.writeByte(em.value);
			os.writeCompactInt(offsetX);
			os.writeCompactInt(sizeW);
			os.writeCompactInt(content.size());

			for (int i = 0; i < content.size(); i++) {
				unnamed.ListValue r = content.get(i);
				// the font is only written when it differs from the previous one
				if (fm != r.font && fm.equals(r.font)) {
					os.writeBoolean(false);
				} else {
					os.writeBoolean(true);
					r.font.write(os);
					fm = r.font;
				}

				unnamed.ArrayCodec.write(os, r);

			}
		} else {
			// Writes table indexes from the writer in place of inline data.
			os.writeCompactInt(os.backgroundIndex(background));
			os.writeCompactInt(os.fontIndex(super.font));
			os.writeInt(content.getAttributes());
			unnamed.ByteValue em = new unnamed.ByteValue(multiline, floating, flags > 0, flags == 3, false, false, false, false);
			os.writeByte(em.value);
			os.writeCompactInt(offsetX);
			os.writeCompactInt(sizeW);
			if (os.version >= 25) {
				os.writeCompactInt(offsetY);
				os.writeCompactInt(sizeH);
			}

			os.writeCompactInt(content.size());
			for (int i = 0; i < content.size(); i++) {
				unnamed.ListValue r = content.get(i);
				os.writeCompactInt(os.fontIndex(r.font));
				unnamed.ArrayCodec.write(os, r);

			}
		}
	}


	/**
	 * The right edge, in the parent's frame.
	 */
	public final int getRight() {
		return x + width;
	}

	/**
	 * Brings the element into view: scrolls the content so that the element lies within the room,
	 * and the label gets its bounds in screen coordinates (the element sits inside the margins).
	 */
	public final void scrollTo(final unnamed.GameObject event, final unnamed.ListValue element) {
		int top = offsetY + element.y;
		int s = scroll;
		// Lowering the bottom edge first and the top edge second means that an element taller than
		// the room shows its top. For example, offsetY 4, element.y 200, height 30, room 150 and
		// scroll 0 give top 204; 234 > 150, so the new scroll is 84.
		if (top + element.getHeight() > s + room) {
			s = top + element.getHeight() - room;
		}
		if (top < s) {
			s = top;
		}
		setScroll(event, s);
		int sx = offsetX + element.x;
		int sy = offsetY + element.y;
		// Without a view or screen info, the label holds coordinates in this component's frame
		// only.
		if (event.view != null && event.view.screenInfo != null) {
			sx += event.view.screenInfo.getTranslateX();
			sy += event.view.screenInfo.getTranslateY();
		}
		event.label = new unnamed.Offset(sx, sy, element.getWidth(), element.getHeight());
	}

	/**
	 * Scrolls to s, kept between the top and where the bottom meets the room's bottom. The canvas
	 * moves with it, so the event's coordinates match the new scroll.
	 */
	private void setScroll(final unnamed.GameObject event, int s) {
		// The largest scroll is height - room; for example, a height of 500 and a room of 150
		// clamp 400 to 350, and -5 becomes 0. A height below the room always clamps to 0.
		if (s > height - room) {
			s = height - room;
		}
		if (s < 0) {
			s = 0;
		}
		// Translates by the old scroll before replacing it, so handleEvent's final undo, which
		// uses the new scroll, still balances.
		event.translate(0, scroll - s);
		scroll = s;
	}

	/**
	 * Puts this component's window in place on the event's canvas: the elements that reach into
	 * the shown part of the content or one room above or below it, so that a keypad move reaches
	 * the next link off the screen. Returns what puts the caller's window back, or null.
	 */
	private Runnable showWindow(final unnamed.GameObject event) {
		if (event.view == null || event.view.screenInfo == null) {
			return null;
		}
		// For example, scroll 100, offsetY 4 and room 150 give top 96 and a window from -54 to
		// 396.
		int top = scroll - offsetY;
		return event.view.screenInfo.window(content, top - room, top + 2 * room);
	}

}
