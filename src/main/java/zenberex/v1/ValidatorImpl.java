/*
 * Validates one declaration document tag by tag and, when `_writeDB` is set, writes its rows to
 * the database. On a start tag, the object for that tag is reset and its attributes are checked.
 * On an end tag, the object runs its totals checks and, if writing is on, is inserted through
 * `_dbObj`. Each op11 object is held in `_LOp11` until its parent op1 closes, so the op1 row is
 * written before its children. `initializareDocument` must run before any tag, and
 * `finalizareDocument` copies the identification fields into the caller's `Info`.
 */
package zenberex.v1;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

import java.util.ArrayList;
import java.util.List;

public class ValidatorImpl extends DECValidatorRoot {

    static final String DEC_NAMESPACE = "mfp:anaf:dgti:d208:declaratie:v1";
    static final int ID_DECLARATIE = 0;
    static final int ID_OP1 = 1;
    static final int ID_OP11 = 2;

    /**
     * The tag ids here are the same constants the start and end switches use; the constructor
     * passes this table to `init` together with the ordering table and namespace.
     */
    private static DECTag[] _taguri = new DECTag[]{
            new DECTag("declaratie208", ID_DECLARATIE, 1, 1, true),
            new DECTag("op1", ID_OP1, 1, -1, true),
            new DECTag("op11", ID_OP11, 1, -1, false)};

    // allowed orderings of start/end tags
    private static long[] _tabelPrecedenta = new long[]{
            start(ID_DECLARATIE), startStart(ID_OP1, ID_DECLARATIE), startEnd(ID_OP1, ID_OP1),
            startStart(ID_OP11, ID_OP1), startEnd(ID_OP11, ID_OP11), endEnd(ID_DECLARATIE, ID_OP1),
            endEnd(ID_OP1, ID_OP11), endStart(ID_OP1, ID_OP1), endStart(ID_OP11, ID_OP11)
    };

    DbAccessImpl _dbObj = null;
    private Identificare _identificare = null;
    private Op1 _op1 = null;
    private Op11 _op11 = null;
    /**
     * Buffers the op11 objects of the current op1 so they can be inserted after it; cleared at
     * each op1 end tag.
     */
    private List<Op11> _LOp11 = null;

    public ValidatorImpl() {
        init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }

    @Override
    public void initializareDocument() {

        // The objects are built on the first document only; later documents reuse them and just
        // reload parameters through `setParams`.
        if (_identificare == null) {
            _identificare = new Identificare(this, null);
            _op1 = new Op1(this, _identificare);
            _LOp11 = new ArrayList<>();
        } else {
            _identificare.setParams();
            _op1.setParams();

        }

    }

    @Override
    public void finalizareDocument(Info info) {
        // The period type is fixed to "L", and the period is taken from the month.
        info._tipPerioada = "L";

        info._luna = adjustString(_identificare.luna);
        info._perioada = info._luna;
        info._an = adjustString(_identificare.an);
        info._rec = adjustString(_identificare.d_rec);
        info._denumire = adjustString(_identificare.den);
        info._functieDeclar = adjustString(_identificare.functie_declar);
        info._cif = adjustString(_identificare.cui);
        info._numeDeclar = adjustString(_identificare.nume_declar);
        info._prenumeDeclar = adjustString(_identificare.prenume_declar);
        info._adresa = adjustString(_identificare.adresa);
        info._telefon = adjustString(_identificare.telefon);
        info._fax = adjustString(_identificare.fax);
        info._mail = adjustString(_identificare.mail);

        // The control sum reported to `Info` is the declaration's `totalPlata_A`.
        info._sumaControl = adjustString(_identificare.totalPlata_A);


        // These totals have no dedicated `Info` field, so they go in as named values.
        info.setValue("nrben", _identificare.nrben);
        info.setValue("tvalt", _identificare.Tvalt);
        info.setValue("tbaza", _identificare.Tbaza);
        info.setValue("timp", _identificare.Timp);


    }

    @Override
    protected DECDbAccessRoot getDbAccess() {
        // A fresh access object is created on each call and kept in `_dbObj`, which the end-tag
        // handlers and `endDeclaratie` write through.
        _dbObj = new DbAccessImpl();
        return _dbObj;
    }

    @Override
    public int validareStartTag(int index) {

        switch (index) {
            case ID_DECLARATIE:
                _identificare.initialization();
                _identificare.checkTag(ID_DECLARATIE);
                // After the root tag is checked, flag value 1 moves to 2; any other value is left
                // unchanged.
                if (_extractValuesFlag == 1) {
                    _extractValuesFlag = 2;
                }

                break;
            case ID_OP1:
                _op1.initialization();
                _op1.checkTag(0);

                break;
            case ID_OP11:
                // A new Op11 is built per tag because each one stays in `_LOp11` until the op1
                // ends; reusing one instance would make every list entry the same object.
                _op11 = new Op11(this, _op1);
                _op11.initialization();
                _op11.checkTag(0);

                break;
        }
        return 0;
    }

    @Override
    public int validareEndTag(int index) {

        switch (index) {
            case ID_DECLARATIE:
                _identificare.aggregation(ID_DECLARATIE);
                if (_writeDB) {
                    _dbObj.insertIdentificare(_identificare);
                }
                break;
            case ID_OP1:
                _op1.aggregation(ID_OP1);
                if (_writeDB) {
                    _dbObj.insertop1(_op1);
                    // Children are written only after their parent op1 row has been inserted.
                    for (Op11 op11 : _LOp11) {
                        if (_writeDB) {
                            _dbObj.insertop11(op11);
                        }

                    }
                }

                // The list is cleared whether or not rows were written, so the next op1 starts
                // with no children.
                if (_LOp11 != null) {

                    _LOp11.clear();
                }
                break;
            case ID_OP11:
                _op11.aggregation(ID_OP11);
                if (_writeDB) {
                    _LOp11.add(_op11);
                }
                break;
        }
        return 0;
    }

    @Override
    public void endDeclaratie(int codValidare) {

        _dbObj.endDeclaratie(codValidare);
    }

}
