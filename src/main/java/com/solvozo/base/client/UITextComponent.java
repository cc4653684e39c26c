/*
 * Keeps a Swing JTextComponent's text, a converted value in fValue and the session's copy of that
 * state in step. Edits arrive through the document listener and go to updateToModel(false), which
 * converts the text with the optional IDataType, stores any changed value, registers this as
 * dirty-data and pending-event owner and notifies change listeners. Entire-value paths (focus
 * loss, cut, paste, initialization) also reformat the text and fire the value-changed event at
 * once. setValue and updateFromModel go the other way, writing text while detached from document
 * events. Drag and drop of the selected text is added only after setTransferHandler is called.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.client.datatype.DataTypeConversionException;
import com.solvozo.base.client.datatype.IDataType;
import com.solvozo.base.client.datatype.UIAbstractErrorManager;
import com.solvozo.base.client.datatype.UIDataType;
import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.AbstractDropTargetListener;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DefaultDragSourceListener;
import com.solvozo.base.client.dnd.DnDTextData;
import com.solvozo.base.client.dnd.DragImage;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;
import com.solvozo.base.shared.printing.PrintResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public abstract class UITextComponent extends UIComponent implements DocumentListener, IEnablingSource, IDirtyDataOwner, CaretListener,
        IHasChangedSource, IPendingEventOwner
{
    protected int fColumns = 10;
    /**
     * Holds the result of the data type's conversion, or the raw text when there is no data type;
     * flushDirtyData sends it to the session.
     */
    protected Object fValue;
    /**
     * Text as last edited through the document, restored on focus gain; updateFromModel sets it to
     * null so a later focus gain keeps the formatted value.
     */
    protected String fLastInput;
    /**
     * Passed to convertToString so the data type can format differently while editing;
     * flushPendingEvent also acts only while it is true.
     */
    protected boolean fInFocus;
    /**
     * Created on the first addTarget and null until then, so readers must allow for null.
     */
    private List<IEnablingTarget> enablingTargets;
    protected IDataType fDataType;
    /**
     * Selection and caret recorded by the setters, so postInitializeState can apply them once the
     * component is initialized.
     */
    private int selectionStart;
    private int selectionEnd;
    private int caretPosition;
    /**
     * Set when updateToModel stores a new value and cleared just before fireValueChangedULC, so
     * each stored change fires at most one event.
     */
    private boolean valueChangedEventPending;
    private boolean dragEnabled;
    private UITransferHandlerAdapter transferHandlerAdapter;
    private DragGestureRecognizer dragGestureRecognizer;
    private MouseTracker mouseTracker;
    /**
     * Once setSelection has run, postInitializeState restores the selection rather than the caret;
     * nothing resets it.
     */
    private boolean selectionSet;
    private final ChangedSupport changedSupport = new ChangedSupport();

    public JTextComponent getBasicTextComponent()
    {
        return (JTextComponent)getBasicObject();
    }

    public List<IEnablingTarget> getEnablingTargets()
    {
        return enablingTargets;
    }

    public boolean isInFocus()
    {
        return fInFocus;
    }

    public IDataType getDataType()
    {
        return fDataType;
    }

    /**
     * Each caret move registers this component as dirty, so the next flushDirtyData sends the live
     * selection and caret to the session.
     */
    @Override
    public void caretUpdate(CaretEvent e)
    {
        getSession().addDirtyDataOwner(this);
    }

    /**
     * The new target is set from isEnabling at once, so it is correct before any later document
     * edit.
     */
    @Override
    public void addTarget(IEnablingTarget target)
    {
        AssertUtilities.assertNotNull(target, messages[0]);
        List targets;

        if (enablingTargets == null) {
            enablingTargets = new ArrayList<IEnablingTarget>();
        }

        targets = enablingTargets;

        targets.add(target);

        target.setEnabled(isEnabling());
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
    }

    /**
     * With a data type, formatting depends on focus state; without one, null shows as "" and any
     * other value as toString(), e.g. Integer 42 gives "42".
     */
    String toDisplayString(Object value)
    {
        String text;
        IDataType dataType;

        dataType = getDataType();
        if (dataType != null)
        {
            text = getDataType().convertToString(value, isInFocus());
        }
        else
        {
            if (value == null)
            {
                text = "";
            }
            else
            {
                text = value.toString();
            }
        }

        return text;
    }

    public void copy()
    {
        getBasicTextComponent().copy();
    }

    /**
     * The document events from cut already ran a partial update; this second call commits the
     * whole value, beeping on bad text and firing value-changed now.
     */
    public void cut()
    {
        getBasicTextComponent().cut();
        updateToModel(true);
    }

    /**
     * Computes isEnabling once and pushes the same flag to every registered target; a no-op before
     * the first addTarget.
     */
    void updateEnablingTargets()
    {
        boolean enabling;
        List targets;
        Iterator it;

        enabling = isEnabling();

        targets = enablingTargets;

        if (targets == null)
        {
            return;
        }

        for (it = targets.iterator(); it.hasNext();)
        {
            ((IEnablingTarget)it.next()).setEnabled(enabling);
        }
    }

    /**
     * The data type sees the insertion offset and the full current text, so it can judge the
     * insertion in context; a null result means the input is refused and a beep may sound. Without
     * a data type the string passes unchanged.
     */
    public String filterInput(int offset, String string, AttributeSet attributes)
    {
        String result = string;
        IDataType dataType;

        dataType = getDataType();

        if (dataType == null)
        {
            return result;
        }

        result = dataType.filterInput(offset, result, getBasicTextComponent().getText(), attributes);

        if (result == null)
        {
            beepIfAllowed();
        }

        return result;
    }

    /**
     * While unfocused this does nothing, because focus loss runs confirmInput, which fires any
     * pending event through updateToModel(true).
     */
    @Override
    public void flushPendingEvent()
    {
        boolean isFocus;

        isFocus = isInFocus();

        if (!isFocus)
        {
            return;
        }

        if (!isValueChangedEventPending())
        {
            return;
        }

        setValueChangedEventPending(false);

        fireValueChangedULC();
    }

    protected boolean isValueChangedEventPending()
    {
        return valueChangedEventPending;
    }

    protected void setValueChangedEventPending(boolean valueChanged)
    {
        valueChangedEventPending = valueChanged;
    }

    /**
     * The value comes from fValue, but selection and caret are read live from the Swing component
     * rather than from the recorded fields.
     */
    @Override
    public void flushDirtyData()
    {
        updateStateULC(messages[5], getValue());
        updateStateULC(messages[4], getBasicTextComponent().getSelectionStart());
        updateStateULC(messages[2], getBasicTextComponent().getSelectionEnd());
        updateStateULC(messages[3], getBasicTextComponent().getCaretPosition());
    }

    /**
     * Restores the text as the user typed it, which focus loss may have replaced with the
     * unfocused display form.
     */
    @Override
    public void focusGained(FocusEvent event)
    {
        fInFocus = true;

        if (fLastInput != null)
        {
            setText(fLastInput);
        }

        super.focusGained(event);
    }

    /**
     * Focus is cleared before confirmInput so its reformat uses the unfocused display form.
     */
    @Override
    public void focusLost(FocusEvent event)
    {
        fInFocus = false;

        confirmInput();

        super.focusLost(event);
    }

    protected void confirmInput()
    {
        updateToModel(true);
    }

    public Object getValue()
    {
        return fValue;
    }

    /**
     * Per-edit path: a partial update that neither beeps nor reformats and only marks the
     * value-changed event pending.
     */
    @Override
    public void insertUpdate(DocumentEvent event)
    {
        updateEnablingTargets();
        fLastInput = getBasicTextComponent().getText();
        updateToModel(false);
    }

    /**
     * Like cut, commits the whole value after the document events from the paste.
     */
    public void paste()
    {
        getBasicTextComponent().paste();
        updateToModel(true);
    }

    public void print()
    {
        try
        {
            getBasicTextComponent().print();
        }
        catch (PrinterException ex)
        {
        }
    }

    public void print(MessageFormat headerFormat, MessageFormat footerFormat)
    {
        try
        {
            getBasicTextComponent().print(headerFormat, footerFormat);
        }
        catch (PrinterException ex)
        {
        }
    }

    /**
     * The outcome goes to the session with the caller's token, so the far side can match the
     * result to its request.
     */
    public void print(MessageFormat headerFormat, MessageFormat footerFormat, String token)
    {
        try
        {
            reportPrintResult(token,  getBasicTextComponent().print(headerFormat, footerFormat));
        }
        catch (PrinterException e)
        {
            reportPrintFailure(token, e);
        }
    }

    public void print(String token)
    {
        try
        {
            reportPrintResult(token, getBasicTextComponent().print());
        }
        catch (PrinterException e)
        {
            reportPrintFailure(token, e);
        }
    }

    /**
     * Sends the same three-part argument as reportPrintResult, with FAILED and the exception text
     * in place of null.
     */
    private void reportPrintFailure(final String token, PrinterException printerException)
    {
        invokeULC(messages[1], new Object[] { token, PrintResult.FAILED, ThrowableUtilities.toString(printerException)});
    }


    private void reportPrintResult(final String token, boolean result)
    {
        invokeULC(messages[1], new Object[] { token, PrintResult.create(result), null });
    }

    
    /**
     * A no-op before any target has been added; a null target fails the assertion first.
     */
    @Override
    public void removeTarget(IEnablingTarget target)
    {
        AssertUtilities.assertNotNull(target, messages[0]);
        List targets;

        if (enablingTargets == null)
        {
            return;
        }

        targets = enablingTargets;
        targets.remove(target);
    }

    @Override
    public void removeUpdate(DocumentEvent event)
    {
        updateEnablingTargets();
        fLastInput = getBasicTextComponent().getText();
        updateToModel(false);
    }

    /**
     * Drop support is cleared until setTransferHandler installs a DropTarget. Removing the
     * listener before adding it keeps repeated initialization from registering this twice on the
     * same document.
     */
    @Override
    protected void preInitializeState()
    {
        super.preInitializeState();
        getBasicTextComponent().setDropTarget(null);
        getBasicTextComponent().addCaretListener(this);
        Document document = getBasicTextComponent().getDocument();
        document.removeDocumentListener(this);
        document.addDocumentListener(this);
    }

    /**
     * Runs later through the session because the setters only record values while initializing. It
     * replays them in order: text from fValue, then caret or selection. With a data type,
     * updateToModel(true) then normalizes text and value, and fires value-changed if the round
     * trip changed the value.
     */
    @Override
    protected void postInitializeState()
    {
        super.postInitializeState();
        getSession().invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                updateFromModel();

                if (!selectionSet)
                {
                    setCaretPosition(caretPosition);
                }
                else
                {
                    setSelection(selectionStart, selectionEnd);
                }
                
                if (getDataType() == null)
                {
                    return;
                }

                updateToModel(true);
            }
        });
    }

    /**
     * While initializing, the position is only recorded for postInitializeState.
     */
    public void setCaretPosition(int position)
    {
        this.caretPosition = position;

        if (isInitializingState())
        {
            return;
        }
        getBasicTextComponent().setCaretPosition(position);
    }

    /**
     * Unlike setCaretPosition this is never deferred; it extends the selection from the mark to
     * the new position.
     */
    public void moveCaretPosition(int position)
    {
        this.caretPosition = position;
        getBasicTextComponent().moveCaretPosition(position);
    }

    /**
     * The two nested invokeLater calls put the scroll two passes through the event queue later, so
     * events queued before and during the first pass run before modelToView measures the position.
     * A position outside the document becomes an IllegalArgumentException on the event thread.
     */
    public void scrollPositionToVisible(final int position)
    {
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        Rectangle positionBounds;
                        try
                        {
                            positionBounds = getBasicTextComponent().modelToView(position);
                            if (positionBounds != null)
                            {
                                getBasicTextComponent().scrollRectToVisible(positionBounds);
                            }
                        }
                        catch (BadLocationException e)
                        {
                            throw new IllegalArgumentException(scrollErrorMessage, e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Always records the range and sets selectionSet, but touches Swing only after initialization.
     */
    public void setSelection(int selectionStart, int selectionEnd)
    {
        selectionSet = true;
        
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;

        if (isInitializingState())
        {
            return;
        }

        getBasicTextComponent().select(selectionStart, selectionEnd);
    }

    public void setSelectionColor(Color color)
    {
        setSelectionColor(color, true);
    }
                             
    /**
     * Does nothing while there is no basic component; refresh false sets the color without calling
     * refreshComponentColor.
     */
    public void setSelectionColor(Color color, boolean refresh)
    {
        JTextComponent basicComponent = (JTextComponent)getBasicComponent();
        if (basicComponent == null)
        {
            return;
        }
        basicComponent.setSelectionColor(color);
        if (refresh)
        {
            refreshComponentColor(basicComponent);
        }
        getBasicTextComponent().setSelectionStart(getBasicTextComponent().getSelectionStart());
    }

    public void setSelectedTextColor(Color color)
    {
        setSelectedTextColor(color, true);
    }
                             
    public void setSelectedTextColor(Color color, boolean refresh)
    {
        JTextComponent basicComponent = (JTextComponent)getBasicComponent();
        if (basicComponent == null)
        {
            return;
        }
        basicComponent.setSelectedTextColor(color);
        if (refresh)
        {
            refreshComponentColor(basicComponent);
        }
    }


    /**
     * A null color falls back to the look-and-feel default looked up under messages[6].
     */
    public void setDisabledTextColor(Color c)
    {
        getBasicTextComponent().setDisabledTextColor(c != null ? c : UIManager.getColor(messages[6]));
    }

    /**
     * Replacing the document content moves the caret, so when the text is unchanged the old
     * selection is saved and reapplied. When the text differs, the old offsets may not fit, so
     * they are not restored.
     */
    protected void setText(String text)
    {
        if (!getBasicTextComponent().getText().equals(text))
        {
            setTextWithoutListenerNotification(text);
        }
        else
        {
            int lastSelectionStart = getBasicTextComponent().getSelectionStart();
            int lastSelectionEnd = getBasicTextComponent().getSelectionEnd();
            setTextWithoutListenerNotification(text);
            getBasicTextComponent().select(lastSelectionStart, lastSelectionEnd);
        }
    }

    /**
     * Detaches this listener during the write so the remove and insert events from setText do not
     * come back into updateToModel; enabling targets are then updated by hand.
     */
    protected void setTextWithoutListenerNotification(String s)
    {
        getBasicTextComponent().getDocument().removeDocumentListener(this);
        getBasicTextComponent().setText(s);
        getBasicTextComponent().getDocument().addDocumentListener(this);
        updateEnablingTargets();
    }

    /**
     * During initialization the value is only stored. Without a data type it is stored and shown
     * as is. With one, the value is formatted and converted back, so fValue holds what the data
     * type yields for that text; the default value computed first is kept if conversion fails.
     */
    public void setValue(Object value)
    {
        Object internalValue;

        if (isInitializingState())
        {
            fValue = value;
            return;
        }
        if (getDataType() == null)
        {
            fValue = value;
            updateFromModel();
            return;
        }

        internalValue = getDataType().getDefaultValue(toDisplayString(value));
        try
        {
            internalValue = getDataType().convertToObject(getBasicTextComponent(), toDisplayString(value), value);
        }
        catch (DataTypeConversionException ex)
        {
            beepIfAllowed();
        }
        fValue = internalValue;
        updateFromModel();

        // A partial update re-reads the text just written; because fValue already matches it, this
        // usually finds no change.
        updateToModel(false);
    }

    /**
     * Called only once a data type is known; the converted result is discarded and only success or
     * failure matters.
     */
    private boolean isTextValid()
    {
        try
        {
            getDataType().convertToObject(getBasicTextComponent(), getBasicTextComponent().getText(), getValue());
        }
        catch (DataTypeConversionException ex)
        {
            return false;
        }

        return true;
    }

    /**
     * Empty text is never enabling. With a data type the text must also convert; for example "abc"
     * under a numeric type would give false. The && skips conversion when the text is empty.
     */
    @Override
    public boolean isEnabling()
    {
        boolean result;
        boolean isUIDataType;
        IDataType dataType;

        result = getBasicTextComponent().getText().length() > 0;

        dataType = getDataType();

        if (dataType == null)
        {
            return result;
        }

        isUIDataType = getDataType() instanceof UIDataType;

        // The UIDataType's error manager is detached during the check, so a failed trial
        // conversion does not go through its error handling; it is restored afterwards.
        if (isUIDataType)
        {
            UIDataType uidataType = (UIDataType)getDataType();
            UIAbstractErrorManager backupErrorManager = uidataType.getErrorManager();

            uidataType.setErrorManager(null);

            result = result && isTextValid();

            uidataType.setErrorManager(backupErrorManager);

            return result;
        }

        result = result && isTextValid();

        return result;
    }

    public void updateFromModel()
    {
        fLastInput = null;
        setText(toDisplayString(getValue()));
    }

    /**
     * A failed conversion falls back to getDefaultValue(text), and only entire-value calls beep
     * and reformat. hasValueChanged decides whether fValue and the session registrations change,
     * while the looser shouldNofityChangeListeners decides whether change listeners run.
     */
    protected void updateToModel(boolean isEntireValue)
    {
        Object internalValue;

        Object oldValue;
        boolean valueChanged;

        String value = getBasicTextComponent().getText();

        internalValue = value;

        if (getDataType() != null)
        {
            try
            {
                internalValue = getDataType().convertToObject(getBasicTextComponent(), value, getValue());
            }
            catch (DataTypeConversionException ex)
            {
                if (isEntireValue)
                {
                    beepIfAllowed();
                }
                internalValue = getDataType().getDefaultValue(value);
            }
            // setText takes the listener-free path, so this reformat does not start another
            // updateToModel.
            if (isEntireValue)
            {
                setText(toDisplayString(internalValue));
            }
        }

        oldValue = getValue();


        valueChanged = hasValueChanged(oldValue, internalValue);

        if (valueChanged)
        {
            setValueChangedEventPending(true);

            fValue = internalValue;
            getSession().addDirtyDataOwner(this);
            getSession().addPendingEventOwner(this);
        }

        boolean nofityChangeListeners = shouldNofityChangeListeners(oldValue, internalValue);
        if (nofityChangeListeners)
        {
            changedSupport.fireChanged();
        }

        // Partial updates stop here and leave the event pending for flushPendingEvent or a later
        // entire-value update.
        if (!isEntireValue)
        {
            return;
        }

        if (!isValueChangedEventPending())
        {
            return;
        }

        setValueChangedEventPending(false);

        fireValueChangedULC();
    }

    /**
     * Null and "" count as equal, values of one class compare with equals, and mixed classes
     * compare display strings. For example, old Integer 5 and new String "5" with no data type
     * both show "5", so listeners are not notified, although hasValueChanged still reports a
     * change.
     */
    protected boolean shouldNofityChangeListeners(Object oldValue, Object newValue)
    {
        if (oldValue == null)
        {
            if (newValue == null)
            {
                return false;
            }

            return !"".equals(newValue);
        }

        if (newValue == null)
        {
            if (oldValue != null)
            {
                return !"".equals(oldValue);
            }
        }

        assert newValue != null && oldValue != null : messages[7];
        if (oldValue.getClass().equals(newValue.getClass()))
        {
            return !newValue.equals(oldValue);
        }

        if (!(oldValue instanceof String))
        {
            oldValue = toDisplayString(oldValue);
        }

        if (!(newValue instanceof String))
        {
            newValue = toDisplayString(newValue);
        }

        return !oldValue.equals(newValue);
    }

    /**
     * Strict comparison with equals, except that null and "" are treated as the same value; e.g.
     * null to "" is no change.
     */
    protected boolean hasValueChanged(Object oldValue, Object newValue)
    {
        if (oldValue == null)
        {
            if (newValue == null)
            {
                return false;
            }

            return !"".equals(newValue);
        }

        if (newValue == null)
        {
            if (oldValue != null)
            {
                return !"".equals(oldValue);
            }
        }

        assert newValue != null && oldValue != null : messages[7];

        return !newValue.equals(oldValue);
    }

    /**
     * Beeping is allowed unless the data type is a UIDataType whose error manager exists and has
     * beep-on-error off.
     */
    protected boolean doesErrorManagerAllowBeep()
    {
        UIAbstractErrorManager errorManager = null;
        boolean beepOnError;

        if (fDataType instanceof UIDataType)
        {
            errorManager = ((UIDataType)fDataType).getErrorManager();
        }

        if (errorManager == null)
        {
            return true;
        }
        if (errorManager != null)
        {
            beepOnError = errorManager.isBeepOnError();
            if (beepOnError)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Silent while the session is handling a request, so only local actions beep.
     */
    private void beepIfAllowed()
    {
        if (getSession().isHandlingRequest())
        {
            return;
        }
        if (doesErrorManagerAllowBeep())
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void addHasChangedListener(IChangedListener listener)
    {
        changedSupport.addChangedListener(listener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener listener)
    {
        changedSupport.removeChangedListener(listener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners()
    {
        return changedSupport.getChangedListeners();
    }

    /**
     * The stored flag is what TextComponentDragGestureListener reads; it is also passed to the
     * Swing component.
     */
    public void setDragEnabled(boolean b)
    {
        dragEnabled = b;
        getBasicTextComponent().setDragEnabled(b);
    }

    public boolean getDragEnabled()
    {
        return dragEnabled;
    }

    /**
     * On a repeat call, the old tracker's listeners and the old recognizer are detached first.
     * transferHandlerAdapter is assigned before the factory methods run because they read it
     * through getTransferHandlerAdapter.
     */
    public void setTransferHandler(UITransferHandlerAdapter uiTransferHandlerAdapter)
    {
        if (mouseTracker != null)
        {
            getBasicTextComponent().removeMouseListener(mouseTracker);
            getBasicTextComponent().removeMouseMotionListener(mouseTracker);
            dragGestureRecognizer.setComponent(null);
        }

        mouseTracker = new MouseTracker();

        getBasicTextComponent().addMouseListener(mouseTracker);
        getBasicTextComponent().addMouseMotionListener(mouseTracker);

        transferHandlerAdapter = uiTransferHandlerAdapter;
        AbstractDropTargetListener dropTargetListener = createDropTargetListener();
        AbstractDragGestureListener dragGestureListener = createDragGestureListener(createDragSourceListener());
        dragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);

        DropTarget dropTarget = new DropTarget(getBasicTextComponent(), transferHandlerAdapter.getTargetActions(),
                dropTargetListener);
        getBasicTextComponent().setDropTarget(dropTarget);
    }

    public UITransferHandlerAdapter getTransferHandlerAdapter()
    {
        return transferHandlerAdapter;
    }

    protected DragGestureRecognizer getDragGestureRecognizer()
    {
        return dragGestureRecognizer;
    }

    /**
     * Protected factories let subclasses replace the recognizer and listeners that
     * setTransferHandler installs.
     */
    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener)
    {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicTextComponent(), transferHandlerAdapter
                .getSourceActions(), dragGestureListener);
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener)
    {
        return new TextComponentDragGestureListener(dragSourceListener);
    }

    protected AbstractDragSourceListener createDragSourceListener()
    {
        return new DefaultDragSourceListener(getTransferHandlerAdapter());
    }

    protected AbstractDropTargetListener createDropTargetListener()
    {
        return new TextComponentDropTargetListener(getTransferHandlerAdapter());
    }

    private static final String[] messages;

    private static final String scrollErrorMessage = decode("", new int[] { 119, 88, 114, 93, 25 });

    static
    {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            messages[i] = decode(encoded[i], new int[] { 38, 32, 8, 36, 76 });
        }
    }

    // XORs each character with the key, cycling through the key
    private static String decode(String encoded, int[] key)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char)(chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Starts drags of the current selection, carrying its start offset and text in a DnDTextData.
     */
    public class TextComponentDragGestureListener extends AbstractDragGestureListener
    {
        private DragImage dragImage;

        public TextComponentDragGestureListener(AbstractDragSourceListener dragSourceListener)
        {
            super(dragSourceListener, UITextComponent.this.getSession());
        }

        @Override
        protected IDnDData createDragData()
        {
            return new DnDTextData(UITextComponent.this, getBasicTextComponent().getSelectionStart(), getBasicTextComponent().getSelectedText());
        }

        /**
         * Built once and cached for this listener. Each 1 in the 12-by-9 grid becomes one black
         * pixel; index i maps to x = i % 12 and y = i / 12, so i = 13 is (1, 1). The loop update
         * recomputes x and y after incrementing i.
         */
        @Override
        protected DragImage createDragImage(Point dragOffset)
        {
            if (dragImage == null)
            {
                int w = 12;
                int h = 9;
                int[] pixels = new int[]{
                        0,0,0,0,0,0,0,0,0,1,1,0,
                        0,0,0,0,0,0,0,0,1,1,1,0,
                        0,0,0,0,0,0,0,1,1,1,1,0,
                        0,0,0,0,0,0,1,1,0,1,1,0,
                        0,0,0,0,0,1,1,0,0,1,1,0,
                        0,0,0,0,1,1,1,1,1,1,1,0,
                        0,0,0,1,1,0,0,0,0,1,1,0,
                        0,0,1,1,0,0,0,0,0,1,1,0,
                        1,1,1,1,1,0,0,0,1,1,1,1,};
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = img.createGraphics();
                g2d.setColor(Color.black);
                for (int i = 0, x = 0, y = 0; i < pixels.length; i++, y = i / w, x = i % w)
                {
                    if (pixels[i] == 1)
                    {
                        g2d.drawLine(x, y, x, y);
                    }
                }
                g2d.dispose();
                dragImage = new DragImage(img, new Point(12, 6));
            }
            return dragImage;

        }

        @Override
        public boolean isDragEnabled()
        {
            return getDragEnabled();
        }

        @Override
        public boolean isDragPossibleAt(Point location)
        {
            return isInSelection(location);
        }

        /**
         * The range is half-open, so a point at selectionEnd is outside, and an empty selection
         * contains no point.
         */
        @Override
        public boolean isInSelection(Point p)
        {
            int pos  = getBasicTextComponent().viewToModel(p.getLocation());
            return pos >= getBasicTextComponent().getSelectionStart() && pos < getBasicTextComponent().getSelectionEnd();
        }
    }

    /**
     * Uses the caret as the drop indicator and saves its dot and blink rate on entry so they can
     * be put back; both are -1 until the first save.
     */
    public class TextComponentDropTargetListener extends AbstractDropTargetListener
    {
        private int savedDot   = -1;
        private int savedBlinkRate = -1;
        
        public TextComponentDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter)
        {
            super(transferHandlerAdapter);
        }

        @Override
        protected void saveComponentState(Component comp)
        {
            savedDot = getBasicTextComponent().getCaret().getDot();
            savedBlinkRate = getBasicTextComponent().getCaret().getBlinkRate();
        }

        /**
         * The selection is collapsed first so that setting the dot leaves a plain caret at the
         * saved position.
         */
        @Override
        protected void restoreComponentState(Component comp)
        {
            getBasicTextComponent().select(0, 0);
            getBasicTextComponent().getCaret().setDot(savedDot);
            getBasicTextComponent().getCaret().setBlinkRate(savedBlinkRate);
        }

        @Override
        protected void restoreComponentStateForDrop(Component comp)
        {
            restoreComponentState(comp);
        }

        /**
         * Focus is requested so the caret shows, and a blink rate of 0 keeps it steady while the
         * drag hovers.
         */
        @Override
        protected void updateInsertionLocation(Component c, Point location)
        {
            if (!getBasicTextComponent().hasFocus())
            {
                getBasicTextComponent().requestFocus();
            }
            getBasicTextComponent().getCaret().setDot(getBasicTextComponent().viewToModel(location));
            getBasicTextComponent().getCaret().setBlinkRate(0);
        }

        /**
         * The drop offset comes from the pointer; the text is the target's own current selection,
         * which may be null.
         */
        @Override
        protected IDnDData createDropData(DropTargetDropEvent event)
        {
            int dropLocation = getBasicTextComponent().viewToModel(event.getLocation());
            String selectedText = getBasicTextComponent().getSelectedText();
            return new DnDTextData(UITextComponent.this, dropLocation, selectedText);
        }

        /**
         * Drags are rejected outright over a read-only or disabled component; otherwise the base
         * class decides.
         */
        @Override
        protected boolean acceptOrReject(DropTargetDragEvent event)
        {
            boolean isEditable = getBasicTextComponent().isEditable();
            if (isEditable && getBasicTextComponent().isEnabled())
            {
                return super.acceptOrReject(event);
            }
            event.rejectDrag();
            return false;
        }

    }

    private class MouseTracker extends MouseAdapter implements MouseMotionListener
    {

        @Override
        public void mouseMoved(MouseEvent e)
        {
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
        }

        private boolean isPointInRange(int selectionMin, int selectionMax, Point location)
        {
            int viewToModel = getBasicTextComponent().viewToModel(location);
            return viewToModel >= selectionMin && viewToModel < selectionMax;
        }

    }
}
